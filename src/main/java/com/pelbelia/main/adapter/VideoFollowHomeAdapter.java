/*
 * Binds a list of videos to feed rows that show the author, title, a scrolling music line,
 * like/comment/share counts, up to two preview comments and a cover image, and plays a video
 * inline when its play button is tapped. A full bind goes through Vh.setData. A notifyItemChanged
 * call with a payload takes the partial branch of onBindViewHolder, which refreshes only the like
 * icon (with a frame animation), the counts and the comment previews. onLikeChanged,
 * onCommentChanged and onShareChanged find a row by video id, update its bean and trigger that
 * partial bind. The adapter holds one TXVodPlayer for all rows; it is created on the first play
 * tap and can be read or replaced from outside through getmPlayer and setmPlayer, while row taps
 * are forwarded to onClickItemViewListener.
 */
package com.pelbelia.main.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.ExpandTextView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.bean.CommentBean;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.custom.MarqueeTextView;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.utils.TextureVideoViewOutlineProvider;
import com.pelbelia.video.utils.VideoIconUtil;
import com.pelbelia.video.utils.VideoTextRender;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放适配器
 */
public class VideoFollowHomeAdapter extends RefreshAdapter<VideoBean> {

    /**
     * Appended to the author's nickname to build the music line when a video has no music info.
     */
    private String mMusicSuffix;
    /**
     * App cache directory, given to the player as its cache folder for videos whose URL does not
     * end in .m3u8.
     */
    private String mCachePath;
    /**
     * One player for the whole adapter, null until the first play tap; while it is non-null, a
     * play tap on any row toggles it instead of creating another.
     */
    private TXVodPlayer mPlayer;
    /**
     * Like-animation frames in the order returned by VideoIconUtil.getVideoLikeAnim; the payload
     * bind steps through them by index.
     */
    private Drawable[] mLikeAnimDrawables;
    /**
     * Last frame index drawn by the like animation, shared by all rows; set to -1 before each run
     * so that frame 0 is drawn.
     */
    private int mLikeAnimIndex;
    /**
     * Replaced with a fresh config each time a new player is built.
     */
    private TXVodPlayConfig mTXVodPlayConfig;//播放配置
    private int playingPosition;//当前正在播放的position
    /**
     * May be null; most row taps then do nothing.
     */
    private onClickItemViewListener clickItemViewListener;

    /**
     * Resolves the music suffix and cache path once and loads every like-animation drawable up
     * front, so the animation only swaps drawables that are already loaded.
     */
    public VideoFollowHomeAdapter(Context context) {
        super(context);
        mMusicSuffix = WordUtil.getString(R.string.music_suffix);
        mCachePath = mContext.getCacheDir().getAbsolutePath();
        List<Integer> videoLikeAnims = VideoIconUtil.getVideoLikeAnim();
        mLikeAnimDrawables = new Drawable[videoLikeAnims.size()];
        for (int i = 0, len = mLikeAnimDrawables.length; i < len; i++) {
            mLikeAnimDrawables[i] = ContextCompat.getDrawable(mContext, videoLikeAnims.get(i));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not used.
        return new Vh(mInflater.inflate(com.pelbelia.main.R.layout.view_follow_video_play_new, parent, false));
    }

    /**
     * Left empty: all binding happens in the payload overload below.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id belongs to the slot rather than to a particular video.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind. Any payload, such as the "payload" string sent
        // by the on...Changed methods, takes the partial branch, which leaves the avatars, title,
        // music line, cover and player untouched.
        if (payloads.isEmpty()) {
            ((Vh) holder).setData(mList.get(position), position);
        } else {

            VideoBean videoBean = mList.get(position);
            Vh h = (Vh) holder;
            // Only the liked state plays the animation; the unliked state sets the grey heart at
            // once.
            if (mList.get(position).getLike() == 1) {
                ValueAnimator animator = null;
                if (mLikeAnimDrawables != null && mLikeAnimDrawables.length > 0) {
                    // Animates a float from 0 to the frame count over 800 ms, and truncating it
                    // gives the frame index. For example, with 10 frames a value of 5.7 shows
                    // frame 5; the final value equals the count, which the index < length check
                    // skips.
                    animator = ValueAnimator.ofFloat(0, mLikeAnimDrawables.length);
                    animator.setDuration(800);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            final int index = (int) value;
                            // Swaps the drawable only when the truncated index changes, not on
                            // every animation tick.
                            if (mLikeAnimIndex != index) {
                                mLikeAnimIndex = index;
                                if (h.mBtnLike != null && mLikeAnimDrawables != null && index < mLikeAnimDrawables.length) {
                                    h.mBtnLike.setImageDrawable(mLikeAnimDrawables[index]);
                                }
                            }
                        }
                    });
                }
                // Set before start so the first tick, at index 0, differs from it and draws frame
                // 0.
                mLikeAnimIndex = -1;
                if (animator != null) {
                    animator.start();
                }


                // Runs 100 ms after the 800 ms animation ends, so the static heart of the video's
                // like state then replaces whatever frame the animation stopped on, while the row
                // still shows this position.
                h.mBtnLike.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setData tags each row view with its position. If the view was rebound to
                        // another position during the delay, the tag no longer matches and the
                        // heart is left to that bind.
                        if (Integer.valueOf(position).equals(h.itemView.getTag())) {
                            h.mBtnLike.setImageResource(videoBean.getLike() == 1 ? com.pelbelia.main.R.mipmap.iv_follow_heart_red : com.pelbelia.main.R.mipmap.iv_follow_heart_gray);
                        }
                    }
                }, 900);
            } else {
                h.mBtnLike.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_heart_gray);
            }

            h.mLikeNum.setText("" + mList.get(position).getLikeNum());
            h.mCommentNum.setText(videoBean.getCommentNum());
            h.mShareNum.setText(videoBean.getShareNum());

            // Rows are reused, so all previews are hidden first and only those present in the bean
            // are shown again.
            h.ll_item_first_comment.setVisibility(View.GONE);
            h.ll_item_second_comment.setVisibility(View.GONE);
            h.tv_item_more_comment.setVisibility(View.GONE);

            if (videoBean.getCommentArray() != null && videoBean.getCommentArray().size() > 0) {
                if (videoBean.getCommentArray().get(0) != null) {
                    h.tv_first_user_name.setText(videoBean.getCommentArray().get(0).getUser_nicename());
                    h.tv_first_user_comment.setText(VideoTextRender.renderVideoComment(videoBean.getCommentArray().get(0).getContent()));
                    h.ll_item_first_comment.setVisibility(View.VISIBLE);
                }
                // The second preview appears only when the list holds exactly two entries.
                if (videoBean.getCommentArray().size() == 2) {
                    if (videoBean.getCommentArray().get(1) != null) {
                        h.tv_second_user_name.setText(videoBean.getCommentArray().get(1).getUser_nicename());
                        h.tv_second_user_comment.setText(VideoTextRender.renderVideoComment(videoBean.getCommentArray().get(1).getContent()));
                        h.ll_item_second_comment.setVisibility(View.VISIBLE);
                    }
                }
                // The count string is parsed as an int, so a non-numeric count throws
                // NumberFormatException. Any count above two, e.g. "5", shows the link text with
                // that full count.
                if (Integer.parseInt(videoBean.getCommentNum()) > 2) {
                    h.tv_item_more_comment.setText("点击查看全部" + videoBean.getCommentNum() + "条评论");
                    h.tv_item_more_comment.setVisibility(View.VISIBLE);
                }
                // These listeners are attached only when the video has at least one preview
                // comment; otherwise the ones wired by setData stay in place.
                h.tv_item_more_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemViewListener != null) {
                            clickItemViewListener.addComment(videoBean.getUid(), videoBean.getId());
                        }
                    }
                });

                h.mBtnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemViewListener != null) {
                            clickItemViewListener.share(videoBean);
                        }
                    }
                });

                h.mShareNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemViewListener != null) {
                            clickItemViewListener.share(videoBean);
                        }
                    }
                });

                h.mBtnComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemViewListener != null) {
                            clickItemViewListener.addComment(videoBean.getUid(), videoBean.getId());
                        }
                    }
                });
                h.ll_follow_add_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemViewListener != null) {
                            clickItemViewListener.addComment(videoBean.getUid(), videoBean.getId());
                        }
                    }
                });
            }
        }
    }


    /**
     * Holder for one feed row; setData does the full bind and builds this row's play-button logic.
     */
    class Vh extends RecyclerView.ViewHolder {
        /**
         * Gap placed between repeats of the music title so the scrolling line shows them spaced
         * apart.
         */
        private static final String SPACE = "                 ";
        private TXCloudVideoView mTXCloudVideoView;//播放视频的view对象
        private ImageView mCover;
        private RoundedImageView ivAvatar;
        private TextView tvNickName;
        private ExpandTextView expandTextView;
        private MarqueeTextView mMusicTitle;
        private LinearLayout llMusic;
        TextView mLikeNum;
        ImageView mBtnLike;
        private TextView mCommentNum;
        private TextView mShareNum;
        private ImageView ivPlayVideo;
        private ImageView mBtnShare;
        private ImageView mBtnComment;
        private RoundedImageView ivCommentAvatar;

        private LinearLayout ll_item_first_comment;
        private LinearLayout ll_item_second_comment;
        private TextView tv_item_more_comment;
        private LinearLayout ll_follow_add_comment;

        private TextView tv_first_user_name;
        private TextView tv_first_user_comment;

        private TextView tv_second_user_name;
        private TextView tv_second_user_comment;


        public Vh(View itemView) {
            super(itemView);
            mTXCloudVideoView = itemView.findViewById(com.pelbelia.main.R.id.video_view);
            ivPlayVideo = itemView.findViewById(com.pelbelia.main.R.id.iv_play_video);
            ivCommentAvatar = itemView.findViewById(com.pelbelia.main.R.id.iv_avatar_comment);
            mCover = itemView.findViewById(com.pelbelia.main.R.id.cover);
            ivAvatar = itemView.findViewById(com.pelbelia.main.R.id.ivv_user_follow_avatar);
            // This id comes from the video module's R class, unlike the other views, which use the
            // main module's.
            mBtnLike = itemView.findViewById(R.id.btn_like);
            tvNickName = itemView.findViewById(com.pelbelia.main.R.id.tv_user_follow_namw);
            expandTextView = itemView.findViewById(com.pelbelia.main.R.id.etv_follow_des);
            mMusicTitle = itemView.findViewById(com.pelbelia.main.R.id.music_title);
            llMusic = itemView.findViewById(com.pelbelia.main.R.id.music_group);
            mLikeNum = itemView.findViewById(com.pelbelia.main.R.id.like_num);
            mCommentNum = itemView.findViewById(com.pelbelia.main.R.id.comment_num);
            mShareNum = itemView.findViewById(com.pelbelia.main.R.id.share_num);
            mBtnShare = itemView.findViewById(com.pelbelia.main.R.id.btn_share);
            mBtnComment = itemView.findViewById(com.pelbelia.main.R.id.btn_comment);

            ll_item_first_comment = itemView.findViewById(com.pelbelia.main.R.id.ll_item_first_comment);
            ll_item_second_comment = itemView.findViewById(com.pelbelia.main.R.id.ll_item_second_comment);
            tv_item_more_comment = itemView.findViewById(com.pelbelia.main.R.id.tv_item_more_comment);
            ll_follow_add_comment = itemView.findViewById(com.pelbelia.main.R.id.ll_follow_add_comment);


            tv_first_user_name = itemView.findViewById(com.pelbelia.main.R.id.tv_first_user_name);
            tv_first_user_comment = itemView.findViewById(com.pelbelia.main.R.id.tv_first_user_comment);

            tv_second_user_name = itemView.findViewById(com.pelbelia.main.R.id.tv_second_user_name);
            tv_second_user_comment = itemView.findViewById(com.pelbelia.main.R.id.tv_second_user_comment);

            tv_item_more_comment = itemView.findViewById(com.pelbelia.main.R.id.tv_item_more_comment);

        }

        /**
         * Sets every view from the bean and rewires every listener, capturing bean and position.
         * It must run on each full bind because a recycled holder still carries the previous row's
         * listeners.
         */
        void setData(VideoBean bean, int position) {
            // Read back by the delayed heart reset in the payload bind to tell whether the row has
            // been reused.
            itemView.setTag(position);
            ImgLoader.displayWithPlaceHolder(mContext, bean.getUserBean().getAvatar(), ivAvatar);
            // The comment-bar avatar shows the same image as the author avatar: the video
            // author's.
            ImgLoader.displayWithPlaceHolder(mContext, bean.getUserBean().getAvatar(), ivCommentAvatar);
            tvNickName.setText(bean.getUserBean().getUserNiceName());
            // The description view is hidden on every bind; the title is only written into it, not
            // shown.
            expandTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getTitle()))
                expandTextView.setText(bean.getTitle());
            // Stays hidden unless a branch below fills the line; music info with a null title
            // leaves it hidden.
            llMusic.setVisibility(View.INVISIBLE);
            mLikeNum.setText(bean.getLikeNum());
            mCommentNum.setText(bean.getCommentNum());
            mShareNum.setText(bean.getShareNum());
            if (bean.getLike() == 1) {
                mBtnLike.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_heart_red);
            } else {
                mBtnLike.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_heart_gray);
            }

            ll_item_first_comment.setVisibility(View.GONE);
            ll_item_second_comment.setVisibility(View.GONE);
            tv_item_more_comment.setVisibility(View.GONE);

            if (bean.getCommentArray() != null && bean.getCommentArray().size() > 0) {
                if (bean.getCommentArray().get(0) != null) {
                    tv_first_user_name.setText(bean.getCommentArray().get(0).getUser_nicename());
                    tv_first_user_comment.setText(VideoTextRender.renderVideoComment(bean.getCommentArray().get(0).getContent()));
                    ll_item_first_comment.setVisibility(View.VISIBLE);
                }
                if (bean.getCommentArray().size() == 2) {
                    if (bean.getCommentArray().get(1) != null) {
                        tv_second_user_name.setText(bean.getCommentArray().get(1).getUser_nicename());
                        tv_second_user_comment.setText(VideoTextRender.renderVideoComment(bean.getCommentArray().get(1).getContent()));
                        ll_item_second_comment.setVisibility(View.VISIBLE);
                    }
                }
                if (Integer.parseInt(bean.getCommentNum()) > 2) {
                    tv_item_more_comment.setText("点击查看全部" + bean.getCommentNum() + "条评论");
                    tv_item_more_comment.setVisibility(View.VISIBLE);
                }
                // The link opens this video's comments through addComment and is wired only when
                // at least one preview exists.
                tv_item_more_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemViewListener != null) {
                            clickItemViewListener.addComment(bean.getUid(), bean.getId());
                        }
                    }
                });
            }


            if (bean.getMusicInfo() != null) {
                if (bean.getMusicInfo().getTitle() != null) {
                    String title = bean.getMusicInfo().getTitle();
                    // Repeats the title five times with gaps so the scrolling line keeps showing
                    // it.
                    mMusicTitle.setText(title + SPACE + title + SPACE + title + SPACE + title + SPACE + title);
                    llMusic.setVisibility(View.VISIBLE);
                }
            } else {
                UserBean userBean = bean.getUserBean();
                if (userBean != null && mMusicTitle != null) {
                    // With no music info the line reads "@" plus the author's nickname plus the
                    // suffix, repeated the same way.
                    String musicTitle = "@" + userBean.getUserNiceName() + mMusicSuffix;
                    mMusicTitle.setText(musicTitle + SPACE + musicTitle + SPACE + musicTitle + SPACE + musicTitle + SPACE + musicTitle);
                    llMusic.setVisibility(View.VISIBLE);
                }
            }
            tvNickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null)
                        clickItemViewListener.toUserHome(bean);
                }
            });
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null)
                        clickItemViewListener.toUserHome(bean);
                }
            });
            mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null)
                        clickItemViewListener.share(bean);
                }
            });
            mShareNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null)
                        clickItemViewListener.share(bean);
                }
            });

            mBtnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null) {
                        clickItemViewListener.addComment(bean.getUid(), bean.getId());
                    }
                }
            });
            ll_follow_add_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null) {
                        clickItemViewListener.addComment(bean.getUid(), bean.getId());
                    }
                }
            });
            // Tapping the video surface passes this row's position to bigVideoShow.
            mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItemViewListener != null)
                        clickItemViewListener.bigVideoShow(position);
                }
            });
            // The cover is shown on every bind and hidden only when the player reports its first
            // frame.
            mCover.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, bean.getThumb(), mCover, 7);
            L.e("url******************" + bean.getHref());
            // Play state for this bind, held in a one-element array so the anonymous listener can
            // flip it, since captured locals must be effectively final. It starts false on each
            // bind, matching the pause icon set below.
            final boolean[] isPlayIng = {false};
            mBtnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only forwards the tap; the icon changes later, through the payload bind that
                    // onLikeChanged triggers.
                    clickItemViewListener.like(bean, position);
                }
            });
            ivPlayVideo.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_pause);
            ivPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video with an empty URL ignores the tap, and the listener is not called.
                    if (TextUtils.isEmpty(bean.getHref())) {
                        return;
                    }
                    // Runs before mPlayer is read, so if the listener replaces or clears the
                    // player through setmPlayer, the check below already sees the change.
                    if (clickItemViewListener != null)
                        clickItemViewListener.playVideoPosition(position);
                    // When a player exists, the tap only flips the icon and the flag and pauses or
                    // resumes that player; the player is not attached to this row's view here.
                    if (mPlayer != null) {
                        if (isPlayIng[0]) {
                            ivPlayVideo.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_pause);
                            isPlayIng[0] = false;
                            mPlayer.pause();
                        } else {
                            ivPlayVideo.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_playing);
                            isPlayIng[0] = true;
                            mPlayer.resume();
                        }
                    } else {
                        // With no player yet, this branch builds one, attaches it to this row's
                        // video view and starts the URL.
                        ivPlayVideo.setImageResource(com.pelbelia.main.R.mipmap.iv_follow_playing);
                        isPlayIng[0] = true;

                        mPlayer = null;
                        mTXCloudVideoView.setRenderMode(0);
                        mPlayer = new TXVodPlayer(mContext);
                        mTXVodPlayConfig = new TXVodPlayConfig();
                        // Settings for the new player: at most 15 videos in the cache and a
                        // progress interval of 200 ms.
                        mTXVodPlayConfig.setMaxCacheItems(15);//视频缓存数量
                        mTXVodPlayConfig.setProgressInterval(200);
                        // HLS playlists (.m3u8) get no cache folder; any other URL is cached in
                        // the app cache directory.
                        if (bean.getHref().endsWith(".m3u8")) {
                            mTXVodPlayConfig.setCacheFolderPath(null);
                        } else {
                            mTXVodPlayConfig.setCacheFolderPath(mCachePath);
                        }
                        mPlayer.setConfig(mTXVodPlayConfig);
                        // With autoplay on, startPlay below begins playback without a separate
                        // resume call.
                        mPlayer.setAutoPlay(true);
                        mPlayer.setPlayListener(new ITXLivePlayListener() {
                            @Override
                            public void onPlayEvent(int event, Bundle bundle) {
                                // The first decoded frame hides the cover so the video shows
                                // through.
                                if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {//第一帧到来
                                    if (mCover != null) {
                                        if (mCover.getVisibility() == View.VISIBLE) {
                                            mCover.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//开始重新播放  播放结束
                                    // Loops the video: at the end the player seeks to 0 and
                                    // resumes, and a watch-end is reported on every loop.
                                    if (mPlayer != null) {
                                        mPlayer.seek(0);
                                        mPlayer.resume();
                                        VideoHttpUtil.videoWatchEnd(bean.getUid(), bean.getId());//观看结束量接口
                                    }
                                }
                            }

                            @Override
                            public void onNetStatus(Bundle bundle) {
                            }
                        });
                        // Clips the video surface to the outline that
                        // TextureVideoViewOutlineProvider supplies.
                        mTXCloudVideoView.setOutlineProvider(new TextureVideoViewOutlineProvider());
                        mTXCloudVideoView.setClipToOutline(true);
                        mPlayer.setPlayerView(mTXCloudVideoView);
                        mPlayer.startPlay(bean.getHref());
                        // Reported once per player created, not on later loops or resumes.
                        VideoHttpUtil.videoWatchStart(bean.getUid(), bean.getId());//观看开始量接口
                    }
                }
            });
        }
    }

    /**
     * Gives outside code access to the shared player, for example to pause, stop or release it.
     */
    public TXVodPlayer getmPlayer() {
        return mPlayer;
    }

    /**
     * Setting null makes the next play tap on any row build a fresh player attached to that row.
     */
    public void setmPlayer(TXVodPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    public void setClickItemViewListener(onClickItemViewListener clickItemViewListener) {
        this.clickItemViewListener = clickItemViewListener;
    }

    /**
     * Callbacks for row taps; the adapter passes the values along and leaves the actions to the
     * implementer.
     */
    public interface onClickItemViewListener {
        void bigVideoShow(int postion);

        /**
         * Called on each play-button tap for a video with a URL, before the adapter pauses,
         * resumes or creates the player.
         */
        void playVideoPosition(int position);

        void toUserHome(VideoBean videoBean);

        void share(VideoBean videoBean);

        /**
         * Receives the bean and its position when the heart is tapped; the like button calls this
         * without checking that a listener is set.
         */
        void like(VideoBean videoBean, int position);

        /**
         * Receives the video author's uid and the video id, from the comment button, the comment
         * bar and the "view all" link.
         */
        void addComment(String videoSuid, String videoId);
    }


    /**
     * Only the first row whose id matches is touched. When isSelf is true that row is found but
     * left unchanged; otherwise its like state and count are set, and the partial rebind plays the
     * like animation when isLike is 1.
     */
    public void onLikeChanged(boolean isSelf, String videoId, int isLike, String likeNum) {
        if (mList != null && !TextUtils.isEmpty(videoId)) {
            for (int i = 0, size = mList.size(); i < size; i++) {
                VideoBean bean = mList.get(i);
                if (bean != null && videoId.equals(bean.getId())) {
                    if (!isSelf) {
                        bean.setLike(isLike);
                        bean.setLikeNum(likeNum);
                        notifyItemChanged(i, "payload");
                    }
                    break;
                }
            }
        }
    }

    /**
     * newCommentNum is the new comment count string. Keeps at most two preview comments: at 0 or 1
     * previews the new comment (with the current user's nickname) is added; once the count is 2 or
     * more, only the count is updated.
     */
    public void onCommentChanged(String videoId, String newCommentNum, String comment) {
        if (mList != null && !TextUtils.isEmpty(videoId)) {
            for (int i = 0, size = mList.size(); i < size; i++) {
                VideoBean bean = mList.get(i);
                if (bean != null && videoId.equals(bean.getId())) {
                    // Branches on the bean's stored count rather than on newCommentNum; a
                    // non-numeric stored count throws NumberFormatException.
                    int commentNum = Integer.parseInt(bean.getCommentNum());
                    // Used only in the branch where the video has no preview list, or an empty
                    // one.
                    List<CommentBean> listComment = new ArrayList<>();
                    // Supplies the nickname shown on the new preview, which is built from the
                    // current user's data and not from the video's author.
                    UserBean userBean = CommonAppConfig.getInstance().getUserBean();
                    // With a stored count of two or more, e.g. "2" becoming "3", the previews stay
                    // as they are and only the count changes.
                    if (commentNum >= 2) {
                        bean.setCommentNum(newCommentNum);
                        notifyItemChanged(i, "payload");
                        break;
                    } else if (bean.getCommentArray() == null || (bean.getCommentArray() != null && bean.getCommentArray().size() == 0)) {//评论数量为0的时候
                        listComment.add(new CommentBean(comment, userBean.getUserNiceName()));
                        bean.setCommentArray(listComment);
                        bean.setCommentNum(newCommentNum);
                        notifyItemChanged(i, "payload");
                        break;
                    } else if (bean.getCommentArray() != null && bean.getCommentArray().size() == 1) {//评论数量为1的时候
                        bean.getCommentArray().add(new CommentBean(comment, userBean.getUserNiceName()));
                        bean.setCommentNum(newCommentNum);
                        notifyItemChanged(i, "payload");
                        break;
                    }

                }
            }
        }
    }

    /**
     * Sets the share count on the first row whose id matches and rebinds only that row's counts
     * and previews.
     */
    public void onShareChanged(String videoId, String shareNum) {
        if (mList != null && !TextUtils.isEmpty(videoId)) {
            for (int i = 0, size = mList.size(); i < size; i++) {
                VideoBean bean = mList.get(i);
                if (bean != null && videoId.equals(bean.getId())) {
                    bean.setShareNum(shareNum);
                    notifyItemChanged(i, "payload");
                    break;
                }
            }
        }
    }
}
