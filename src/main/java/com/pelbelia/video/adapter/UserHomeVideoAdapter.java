/*
 * Shows a user's videos as cover-and-like-count cells on top of RefreshAdapter, which supplies the
 * list, inflater, context, canClick() and item listener used here. Each bind writes the cell's
 * position into its view tag, and one click listener shared by all cells reads that tag back to
 * pass the matching VideoBean and its position to the item listener.
 */
package com.pelbelia.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.video.R;
import com.pelbelia.video.bean.VideoBean;

/**
 * Grid of a user's videos on the user home: cover and like count.
 */
public class UserHomeVideoAdapter extends RefreshAdapter<VideoBean> {

    /**
     * A click is dropped when the cell has no tag yet, when canClick() returns false, or when the
     * tag is past the end of the list, e.g. a tag of 5 after the list shrank to 5 items.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || !canClick()) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null && position < mList.size()) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    };

    public UserHomeVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.video_item_user_home, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        private final ImageView mCover;
        private final TextView mLikeNum;

        Vh(View itemView) {
            super(itemView);
            mCover = (ImageView) itemView.findViewById(R.id.video_home_cover);
            mLikeNum = (TextView) itemView.findViewById(R.id.video_home_like_num);
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * The tag is rewritten on every bind because a recycled cell moves to another position. An
         * empty thumb clears the cover, so a reused cell does not keep the previous video's image.
         */
        void setData(VideoBean bean, int position) {
            itemView.setTag(position);
            if (!TextUtils.isEmpty(bean.getThumb())) {
                ImgLoader.display(mContext, bean.getThumb(), mCover);
            } else {
                mCover.setImageDrawable(null);
            }
            mLikeNum.setText(bean.getLikeNum());
        }
    }
}
