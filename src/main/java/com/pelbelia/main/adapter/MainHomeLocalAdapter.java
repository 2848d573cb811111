/*
 * Binds a list of nearby videos into two-column grid cards, each showing a cover, the uploader's
 * avatar and name, a distance and a title. Each card gets one view holder, Vh, whose setData fills
 * the views and stores the item's position as the card's tag. A tap on the cover goes to the
 * listener set through setListener, with the bound bean and position. A tap elsewhere on the card
 * reaches mOnClickListener, which reads the tag back and forwards the matching list item to
 * mOnItemClickListener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.MyFrameLayout2;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.video.bean.VideoBean;

public class MainHomeLocalAdapter extends RefreshAdapter<VideoBean> {
    /**
     * Receives cover-image taps only; when null, those taps are ignored.
     */
    private MainHomeLocalAdapter.clickListener listener;
    private View mHeadView;
    private static final int HEAD = 0;
    private static final int NORMAL = 1;

    public MainHomeLocalAdapter(Context context) {
        super(context);
    }

    public View getHeadView() {
        return mHeadView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same card layout, whatever viewType is.
        return new Vh(mInflater.inflate(R.layout.item_home_local_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof Vh) {
            ((Vh) viewHolder).setData(mList.get(i), i);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public MainHomeLocalAdapter.clickListener getListener() {
        return listener;
    }

    public void setListener(MainHomeLocalAdapter.clickListener listener) {
        this.listener = listener;
    }


    class Vh extends RecyclerView.ViewHolder {

        private ImageView img, ivLocalAvatar;
        private TextView tvLocalName, tvLocalDes, tvLocalDistance;
        private MyFrameLayout2 myFrameLayout2;

        /**
         * The card-level click handler is attached once here; the position it needs comes from the
         * tag that setData sets on each bind.
         */
        public Vh(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);

            tvLocalName = itemView.findViewById(R.id.tv_local_name);
            tvLocalDes = itemView.findViewById(R.id.tv_local_des);
            tvLocalDistance = itemView.findViewById(R.id.tv_local_distance);
            ivLocalAvatar = itemView.findViewById(R.id.iv_local_avatar);

            myFrameLayout2 = itemView.findViewById(R.id.flv_item_container_local);


            itemView.setOnClickListener(mOnClickListener);

        }

        void setData(VideoBean bean, final int position) {
            // The tag lets the shared mOnClickListener find this row's bean without holding a
            // reference per holder.
            itemView.setTag(position);

            // Two-column grid: odd positions get a right margin, even positions a left margin
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) myFrameLayout2.getLayoutParams();
            if (position % 2 != 0) {
                layoutParams.setMargins(0, 0, DpUtil.dp2px(10), 0);
            } else {
                layoutParams.setMargins(DpUtil.dp2px(10), 0, 0, 0);
            }
            myFrameLayout2.setLayoutParams(layoutParams);

            ImgLoader.display(mContext, bean.getThumb(), img, 6f);

            UserBean userBean = bean.getUserBean();
            // Avatar and name are written only when the video carries a user.
            if (userBean != null) {
                ImgLoader.displayWithPlaceHolder(mContext, bean.getUserBean().getAvatar(), ivLocalAvatar);
                tvLocalName.setText(userBean.getUserNiceName());
            }

            // Null or empty distance shows "0km".
            if (!TextUtils.isEmpty(bean.getDistance())) {
                tvLocalDistance.setText(bean.getDistance());
            } else {
                tvLocalDistance.setText("0km");
            }

            // An empty title clears tvLocalDes, so a recycled holder shows no earlier row's title.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                tvLocalDes.setText(bean.getTitle());
            } else {
                tvLocalDes.setText("");
            }

            // Because the image has its own listener, taps on it are consumed there and do not
            // reach the card's click handler; bean and position are captured as of this bind.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener() != null) {
                        getListener().clickItemListener(bean, position);
                    }
                }
            });
        }
    }

    class HeadVh extends RecyclerView.ViewHolder {

        public HeadVh(View itemView) {
            super(itemView);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Always NORMAL, so every row goes through Vh.
        return NORMAL;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When canClick() returns false the tap is dropped.
            if (!canClick()) {
                return;
            }
            Object tag = v.getTag();
            if (tag != null) {
                // The tag is the position set in setData, used as an index into mList.
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        }
    };

    /**
     * Callback for clicks on an item's cover image
     */
    public interface clickListener {
        void clickItemListener(VideoBean bean, int position);
    }
}
