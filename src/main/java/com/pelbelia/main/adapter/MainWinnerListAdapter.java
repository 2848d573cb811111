/*
 * Shows prize winners in a RecyclerView, one item_winner_list row per WinnerPrizeBean. Each row
 * holds the winning video's thumbnail, title and like count plus the winner's avatar and nickname.
 * Each holder stores its current position as the row tag, and one click listener built in the
 * constructor reads that tag to pass the bean and its position to mOnItemClickListener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.L;
import com.pelbelia.main.R;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.bean.WinnerPrizeBean;

public class MainWinnerListAdapter extends RefreshAdapter<WinnerPrizeBean> {
    /**
     * One instance serves every row and finds out which row was clicked from the position tag set
     * in setData.
     */
    private View.OnClickListener mOnClickListener;
    private int mType;

    public MainWinnerListAdapter(Context context, int type) {
        super(context);
        this.mType = type;
        L.e("**********mType" + mType);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row not yet bound has no tag, so the click is ignored; otherwise the position
                // from the last bind fetches the bean, and a null bean or a missing item listener
                // also ends the click.
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                WinnerPrizeBean bean = mList.get(position);
                if (bean != null) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, position);
                    }

                }

            }
        };
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MainWinnerListAdapter.Vh(mInflater.inflate(R.layout.item_winner_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainWinnerListAdapter.Vh vh = (MainWinnerListAdapter.Vh) holder;
        vh.setData(mList.get(position), position);
    }

    private class Vh extends RecyclerView.ViewHolder {
        ImageView ivWinnerActivityImg;
        TextView tvWinnerUserTitle;
        RoundedImageView ivWinnerUserImg;
        TextView ivWinnerUserNickname;
        TextView tvWinnerLikeNum;


        public Vh(View itemView) {
            super(itemView);
            ivWinnerActivityImg = itemView.findViewById(R.id.iv_winner_activity_img);
            tvWinnerUserTitle = itemView.findViewById(R.id.tv_winner_user_title);
            ivWinnerUserImg = itemView.findViewById(R.id.iv_winner_user_img);
            ivWinnerUserNickname = itemView.findViewById(R.id.iv_winner_user_nickname);
            tvWinnerLikeNum = itemView.findViewById(R.id.tv_winner_like_num);
            // Set once per holder; rebinding changes only the tag, not the listener.
            itemView.setOnClickListener(mOnClickListener);
        }

        public void setData(WinnerPrizeBean bean, int position) {
            // The position is refreshed on each bind so a reused row reports the item it now
            // shows.
            itemView.setTag(position);
            // Without a video the thumbnail, title and like count are cleared, so a reused row
            // shows nothing of the previous winner's video.
            if (bean.getVideo() != null) {
                VideoBean video = bean.getVideo();
                ImgLoader.display(mContext, video.getThumb(), ivWinnerActivityImg, 4.0F);
                tvWinnerUserTitle.setText(video.getTitle());
                tvWinnerLikeNum.setText(video.getLikeNum());
            } else {
                ivWinnerActivityImg.setImageDrawable(null);
                tvWinnerUserTitle.setText("");
                tvWinnerLikeNum.setText("");
            }
            // Avatar and nickname are set on every bind, with or without a video.
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), ivWinnerUserImg);
            ivWinnerUserNickname.setText(bean.getUser_nicename());
        }
    }

}
