/*
 * Binds VideoBean rows to cover, title, heart and like-count views, using the list, inflater,
 * context and item listener inherited from RefreshAdapter. A row reaches its holder in one of two
 * ways: a full bind through setData, or a partial bind that carries the like payload and rewrites
 * only the count. onLikeChanged is the entry point for like results. It edits the matching bean
 * and posts the payload for that one row, so the cover image is not loaded again. Taps on the
 * whole row and taps on the heart go to two separate listeners, and both are optional.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.video.bean.VideoBean;

import java.util.List;

/**
 * The two-column video grid of a subject page. A tap on a video goes to the item listener; a tap
 * on its heart asks the {@link onClickItemViewListener} to toggle the like.
 */
public class VideoSubjectAdapter extends RefreshAdapter<VideoBean> {

    /**
     * This is the payload object passed to notifyItemChanged, and the three-argument
     * onBindViewHolder finds it with contains, which compares by equals.
     */
    private static final String PAYLOAD_LIKE = "like";

    private onClickItemViewListener mClickItemViewListener;

    /**
     * Uses the same tag scheme as setData: the row's position is read back from the view tag and
     * checked against the list size before the item listener is called.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || mOnItemClickListener == null) {
                return;
            }
            int position = (int) tag;
            if (position >= 0 && position < mList.size()) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    };

    public VideoSubjectAdapter(Context context) {
        super(context);
    }

    public void setClickItemViewListener(onClickItemViewListener listener) {
        mClickItemViewListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_video_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    /**
     * A "like" payload refreshes only the like count; the holder that asked for the like animates
     * the heart itself.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // RecyclerView passes an empty payload list for a full rebind, and that case goes to
        // setData. Payloads from several pending changes can be merged into one list, which is why
        // contains is used rather than reading only the first entry.
        if (payloads != null && payloads.contains(PAYLOAD_LIKE)) {
            ((Vh) holder).setLikeNum(mList.get(position));
        } else {
            ((Vh) holder).setData(mList.get(position), position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id follows its place in the list, not its
        // video.
        return position;
    }

    /**
     * Updates the like state and count of the video with this id.
     */
    public void onLikeChanged(String videoId, int isLike, String likeNum) {
        if (mList == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        // The loop stops at the first bean with a matching id. For example, a like on id "12"
        // found at index 4 sets like and count on that bean and posts the payload for row 4 only.
        for (int i = 0, size = mList.size(); i < size; i++) {
            VideoBean bean = mList.get(i);
            if (bean != null && videoId.equals(bean.getId())) {
                bean.setLike(isLike);
                bean.setLikeNum(likeNum);
                notifyItemChanged(i, PAYLOAD_LIKE);
                break;
            }
        }
    }

    class Vh extends RecyclerView.ViewHolder {

        private final ImageView mCover;
        private final TextView mTitle;
        private final ImageView mBtnLike;
        private final TextView mLikeNum;

        Vh(View itemView) {
            super(itemView);
            mCover = (ImageView) itemView.findViewById(R.id.cover);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mBtnLike = (ImageView) itemView.findViewById(R.id.btn_like);
            mLikeNum = (TextView) itemView.findViewById(R.id.like_num);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(final VideoBean bean, final int position) {
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.getThumb(), mCover);
            mTitle.setText(bean.getTitle());
            // A like value of 1 shows the filled heart, and any other value shows the empty one.
            mBtnLike.setImageResource(bean.getLike() == 1 ? R.mipmap.icon_video_zan_15 : R.mipmap.iv_heart_empty);
            setLikeNum(bean);
            // Each bind sets a new listener, so the heart reports the bean and position of the
            // latest bind, not those of the row the holder was built for.
            mBtnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickItemViewListener != null) {
                        mClickItemViewListener.like(bean, position);
                    }
                }
            });
        }

        void setLikeNum(VideoBean bean) {
            // A null or empty count is shown as "0".
            mLikeNum.setText(TextUtils.isEmpty(bean.getLikeNum()) ? "0" : bean.getLikeNum());
        }
    }

    public interface onClickItemViewListener {
        void like(VideoBean bean, int position);
    }
}
