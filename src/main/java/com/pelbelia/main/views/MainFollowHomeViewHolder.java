/*
 * Builds the home screen's following tab: a refreshable feed of videos from followed accounts with
 * inline playback, likes, comments and shares, plus a panel of recommended accounts when the first
 * page comes back empty. init wires a CommonRefreshView data helper that loads pages through
 * VideoHttpUtil.getVideoAttention, marks refreshed items as followed and caches them in
 * VideoStorge under mKey. It also adds a scroll listener that releases the player when scrolling
 * settles, and registers with EventBus; release unregisters. Like, share and comment results come
 * back as EventBus events and are pushed into the adapter. loadData reloads only while refreshDate
 * is set; opening a user page or the full-screen player clears it, and a RefreshDateEvent sets it
 * again.
 */
package com.pelbelia.main.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.event.HideCommentWindowEvent;
import com.pelbelia.common.event.RefreshDateEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainRecommendAdapter;
import com.pelbelia.main.adapter.VideoFollowHomeAdapter;
import com.pelbelia.main.bean.RecommendBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.activity.AbsVideoPlayActivity;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.dialog.VideoShareDialogFragment;
import com.pelbelia.video.event.VideoCommentEvent;
import com.pelbelia.video.event.VideoLikeEvent;
import com.pelbelia.video.event.VideoScrollPageEvent;
import com.pelbelia.video.event.VideoShareEvent;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoIconUtil;
import com.pelbelia.video.utils.VideoStorge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 关注页面
 */

public class MainFollowHomeViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<VideoBean>, VideoFollowHomeAdapter.onClickItemViewListener {

    private CommonRefreshView mRefreshView;
    private VideoFollowHomeAdapter mAdapter;
    /**
     * Key under which the feed is cached in VideoStorge and matched against VideoScrollPageEvent;
     * set in init.
     */
    private String mKey;
    /**
     * Last page number handed to the data helper's loadData; processData reads it to tell an empty
     * first page from an empty later page.
     */
    private int currentPage = 1;
    private String mToUid;
    private TextView btnAddFollow;

    /**
     * Like animation frames, indexed in the order VideoIconUtil returns them; mLikeAnimIndex is
     * the frame currently drawn.
     */
    private Drawable[] mLikeAnimDrawables;
    private int mLikeAnimIndex;
    /**
     * Set by onPause and by stopPlay(false), cleared by onResume; its negation is passed to the
     * adapter on like events.
     */
    private boolean mPaused;
    /**
     * Adapter position last reported through playVideoPosition; stopPlay uses it to find the play
     * icon to reset.
     */
    private int currentPlayPosition;
    /**
     * Page loader handed to VideoStorge when the full-screen player opens; dropped in release.
     */
    private VideoScrollDataHelper mVideoScrollDataHelper;
    private List<RecommendBean> listRecommend = new ArrayList<>();
    private MainRecommendAdapter recommendAdapter;

    private LinearLayout llRecommend;
    private TextView tvNoRecommend;
    private RecyclerView rvRecommend;
    /**
     * Gates loadData: true means the next loadData call reloads the feed.
     */
    private boolean refreshDate=true;


    public MainFollowHomeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);

    }

    public MainFollowHomeViewHolder(Context context, ViewGroup parentView, int scrollType, String mainTab, int position, boolean cacheAutoRefresh) {
        super(context, parentView, scrollType, mainTab, position, cacheAutoRefresh);
    }

    @Override
    protected void processArguments(Object... args) {
        // The first argument must be a String or null; an empty args array throws.
        mToUid = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_video_home;
    }

    @Override
    public void init() {
        // Each resource id becomes a drawable at the same index, so an animation frame number maps
        // directly to an array slot.
        List<Integer> likeAnims = VideoIconUtil.getVideoLikeAnim();
        mLikeAnimDrawables = new Drawable[likeAnims.size()];
        for (int i = 0, size = mLikeAnimDrawables.length; i < size; i++) {
            mLikeAnimDrawables[i] = ContextCompat.getDrawable(mContext, likeAnims.get(i));
        }

        mKey = "mainHomeFollow";
        llRecommend = (LinearLayout) findViewById(R.id.ll_recommend_container);
        btnAddFollow = (TextView) findViewById(R.id.btn_enter);
        tvNoRecommend = (TextView) findViewById(R.id.tv_empty_recommend);
        rvRecommend = (RecyclerView) findViewById(R.id.refreshView_empty);
        // The follow button submits whichever recommended accounts are checked in the recommend
        // list.
        btnAddFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow();
            }
        });
        //推荐
        rvRecommend.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvRecommend.setLayoutManager(linearLayoutManager);

        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRefreshView.setLayoutManager(manager);
        mRefreshView.setEmptyLayoutId(R.layout.view_video_home_empty);
        // The refresh view calls getAdapter for its adapter, loadData for each page, processData
        // to parse the response, then the success or failure callbacks.
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            @Override
            public RefreshAdapter<VideoBean> getAdapter() {
                // The adapter is created lazily once and reused, with this holder as both its item
                // click and row action listener.
                if (mAdapter == null) {
                    mAdapter = new VideoFollowHomeAdapter(mContext);
                    mAdapter.setOnItemClickListener(MainFollowHomeViewHolder.this);
                    mAdapter.setClickItemViewListener(MainFollowHomeViewHolder.this);
                    mAdapter.setHasStableIds(true);
                }

                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page is recorded before the request so processData, which runs on the
                // response, sees which page it is parsing.
                currentPage = p;
                VideoHttpUtil.getVideoAttention(p, callback);
            }

            @Override
            public void onRefreshSuccess(List<VideoBean> list, int count) {
                // Every refreshed item is marked as followed, since the feed only holds videos of
                // followed accounts, and the list is stored under mKey for the full-screen player.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setAttent(1);
                }
                VideoStorge.getInstance().put(mKey, list);
            }


            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<VideoBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {
            }

            @Override
            public List<VideoBean> processData(String[] info) {
                // Arrays.toString joins the info entries into a bracketed, comma-separated text
                // that parses as a JSON array. The recommend panel is shown and filled only when
                // page 1 parses to an empty list; a later empty page, a non-empty page or a null
                // parse result hides it.
                List<VideoBean> list = JSON.parseArray(Arrays.toString(info), VideoBean.class);
                if (list != null && list.size() == 0) {
                    if (currentPage == 1) {
                        llRecommend.setVisibility(View.VISIBLE);
                        initRecommendList();
                    } else {
                        llRecommend.setVisibility(View.GONE);
                    }

                } else {
                    llRecommend.setVisibility(View.GONE);
                }
                return list;
            }


        });

        // A one-element array lets the anonymous listener update the flag: true at the top edge or
        // when scrolling up (dy < 0), false at the bottom edge or when scrolling down.
        final boolean[] up = {false};
        mRefreshView.setScrollListener(new CommonRefreshView.onScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling comes to rest the player is stopped and released, not just
                // paused, so a new one must be created before the next play.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    stopPlay(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(-1)) {
                    up[0] = true;
                } else if (!recyclerView.canScrollVertically(1)) {
                    up[0] = false;
                } else if (dy < 0) {
                    up[0] = true;
                } else if (dy > 0) {
                    up[0] = false;
                }

                // The visible range is stored in the package fields declared before like; for
                // example first 2 and last 4 give visibleCount 2, one less than the number of rows
                // in view.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;

            }
        });

        // Same endpoint as the feed but without page tracking or the empty-state handling, for the
        // player to fetch further pages.
        mVideoScrollDataHelper = new VideoScrollDataHelper() {
            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getVideoAttention(p, callback);
            }
        };

        // Registered here and unregistered in release; registering the same instance twice makes
        // EventBus throw, so init must not run again before release.
        EventBus.getDefault().register(this);
    }

    private void initRecommendList() {
        // Only code 0 changes the panel; any other code leaves its views as they were.
        MainHttpUtil.getRecommend(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (listRecommend != null && listRecommend.size() > 0) {
                        listRecommend.clear();
                    }
                    // The parsed list replaces the old one and a fresh adapter is attached each
                    // time. A non-empty list shows the list and the follow button; an empty or
                    // null result shows the placeholder text and hides the button.
                    listRecommend = JSON.parseArray(Arrays.toString(info), RecommendBean.class);
                    if (listRecommend != null && listRecommend.size() > 0) {
                        recommendAdapter = null;
                        if (recommendAdapter == null) {
                            recommendAdapter = new MainRecommendAdapter(mContext, listRecommend);
                            rvRecommend.setAdapter(recommendAdapter);
                            recommendAdapter.notifyDataSetChanged();
                        }
                        tvNoRecommend.setVisibility(View.GONE);
                        btnAddFollow.setVisibility(View.VISIBLE);
                        rvRecommend.setVisibility(View.VISIBLE);
                    } else {
                        rvRecommend.setVisibility(View.GONE);
                        tvNoRecommend.setVisibility(View.VISIBLE);
                        btnAddFollow.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    private void follow() {
        // An empty or null selection shows a prompt and sends no request.
        String uidStr = recommendAdapter.getCheckedUid();
        if (TextUtils.isEmpty(uidStr)) {
            ToastUtil.show("请选择要关注的人");
            return;
        }
        MainHttpUtil.recommendFollow(uidStr, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On success the recommend list is emptied, the panel hidden and the feed reloaded
                // so the newly followed accounts' videos appear; otherwise the server message is
                // shown.
                if (code == 0) {
                    if (listRecommend != null && listRecommend.size() > 0) {
                        listRecommend.clear();
                    }
                    llRecommend.setVisibility(View.GONE);
                    mRefreshView.initData();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                Throwable exception = response.getException();
                String text = exception == null ? null : exception.getMessage();
                // The follow request can end in onError even when the server accepted it; the
                // exception text then carries a body with code 0, so that case is handled like
                // success. Any other error shows the exception message (if any) as a toast.
                if (text != null && text.contains("{\"ret\":200,\"data\":{\"code\":0,")) {
                    llRecommend.setVisibility(View.GONE);
                    if (listRecommend != null && listRecommend.size() > 0) {
                        listRecommend.clear();
                    }
                    mRefreshView.initData();
                } else {
                    ToastUtil.show(text);
                }

            }
        });
    }


    /**
     * Does nothing without an adapter or a player. The play icon of the row at
     * currentPlayPosition, if on screen, switches to the paused image. destroy true stops the
     * player, detaches its listener and removes it from the adapter; false only pauses it and sets
     * mPaused.
     */
    private void stopPlay(boolean destroy) {
        if(mAdapter==null){
            return;
        }

        if (mAdapter.getmPlayer() != null) {
            ImageView ivPlay = (ImageView) getImageViewVIew(currentPlayPosition, R.id.iv_play_video);
            if (ivPlay != null) {
                ivPlay.setImageResource(R.mipmap.iv_follow_pause);
            }
            if (destroy) {
                mAdapter.getmPlayer().stopPlay(false);
                mAdapter.getmPlayer().setPlayListener(null);
                mAdapter.setmPlayer(null);
            } else {
                mPaused = true;
                mAdapter.getmPlayer().pause();
            }
        }

    }

    @Override
    public void loadData() {
        // Skipped before init has run and while refreshDate is cleared.
        if (mRefreshView != null && refreshDate) {
            refreshDate();
        }
    }

    public void refreshDate(){
        if(mRefreshView==null){
            return;
        }
        // Hides the recommend panel, clears the flag so later loadData calls skip until a
        // RefreshDateEvent, then reloads through the data helper.
        llRecommend.setVisibility(View.GONE);
        refreshDate = false;
        mRefreshView.initData();
    }

    @Override
    public void release() {
        // Drops the page loader, cancels requests tagged getHomeVideo and stops event delivery;
        // onDestroy calls this after the superclass teardown.
        mVideoScrollDataHelper = null;
        VideoHttpUtil.cancel("getHomeVideo");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoScrollPageEvent(VideoScrollPageEvent e) {
        // Only events carrying this holder's key apply; the reported page number is copied into
        // the refresh view so its paging matches.
        if (!TextUtils.isEmpty(mKey) && mKey.equals(e.getKey()) && mRefreshView != null) {
            mRefreshView.setPageCount(e.getPage());
        }
    }

    /**
     * Written by the scroll listener on each scroll.
     */
    int firstVisibleItem, lastVisibleItem, visibleCount;
    @Override
    public void like(final VideoBean videoBean, final int position) {
        // Playback is paused first. The request is tagged with this object's toString. On code 0
        // with data, the first info entry gives the new like count and state, which are saved on
        // the bean and broadcast as a VideoLikeEvent, reaching onVideoLikeEvent here too.
        stopPlay(false);
        VideoHttpUtil.setVideoLike(toString(), videoBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String likeNum = obj.getString("likes");
                    int isLike = obj.getIntValue("islike");
                    final ImageView btnLike = getImageViewVIew(position, R.id.btn_like);
                    TextView numview = getTextViewVIew(position, R.id.like_num);
                    if (videoBean != null) {
                        videoBean.setLikeNum(likeNum);
                        videoBean.setLike(isLike);
                        EventBus.getDefault().post(new VideoLikeEvent(videoBean.getId(), isLike, likeNum));
                    }
                    if (numview != null) {
                        numview.setText(likeNum);
                    }
                    // When the row is not on screen there is no button to animate, so the adapter
                    // rebinds that row with a payload and the method stops.
                    if (btnLike == null) {
                        L.e("刷新單個條目");
                        mAdapter.notifyItemChanged(position, "shuaxinitem");
                        return;
                    }
                    if (isLike == 1) {
                        final ValueAnimator[] mLikeAnimtor = {null};
                        if (mLikeAnimDrawables != null && mLikeAnimDrawables.length > 0) {
                            // The value runs from 0 to the frame count over 800 ms and its integer
                            // part picks the frame; for example with 20 frames a value of 7.6
                            // draws frame 7, and the end value 20 is skipped by the bounds check.
                            mLikeAnimtor[0] = ValueAnimator.ofFloat(0, mLikeAnimDrawables.length);
                            mLikeAnimtor[0].setDuration(800);
                            mLikeAnimtor[0].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float v = (float) animation.getAnimatedValue();
                                    int index = (int) v;
                                    if (mLikeAnimIndex != index) {
                                        mLikeAnimIndex = index;
                                        if (btnLike != null && mLikeAnimDrawables != null && mLikeAnimIndex < mLikeAnimDrawables.length) {
                                            btnLike.setImageDrawable(mLikeAnimDrawables[mLikeAnimIndex]);
                                        }
                                    }
                                }
                            });
                        }
                        // Reset to -1 so the first update, index 0, differs from it and frame 0 is
                        // drawn.
                        mLikeAnimIndex = -1;
                        if (mLikeAnimtor[0] != null) {
                            mLikeAnimtor[0].start();
                        }
                        // After 900 ms, which is past the 800 ms animation, the icon is set to the
                        // heart of the video's like state then, in case the last frame was skipped
                        // or the video was unliked meanwhile.
                        btnLike.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnLike.setImageResource(videoBean.getLike() == 1 ? R.mipmap.iv_follow_heart_red : R.mipmap.iv_follow_heart_gray);
                                mLikeAnimtor[0] = null;
                            }
                        }, 900);

                    } else {
                        // Unliking shows the gray heart at once, without animation.
                        btnLike.setImageResource(R.mipmap.iv_follow_heart_gray);
                    }
                } else {
                    // A non-zero code or an empty info array shows the server message.
                    ToastUtil.show(msg);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLikeEvent(VideoLikeEvent e) {
        // Whether the tab is active (not paused) is passed along with the video id, like state and
        // count.
        if (mAdapter != null) {
            mAdapter.onLikeChanged(!mPaused, e.getVideoId(), e.getIsLike(), e.getLikeNum());
        }
    }

    /**
     * 分享后回调更新视频信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShareEvent(VideoShareEvent e) {
        if (mAdapter != null) {
            mAdapter.onShareChanged(e.getVideoId(), e.getShareNum());
        }
    }

    /**
     * 评论后回调 更新评论数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentEvent(VideoCommentEvent e) {
        if (mAdapter != null && !TextUtils.isEmpty(e.getContent())) {
            mAdapter.onCommentChanged(e.getVideoId(), e.getCommentNum(), e.getContent());
        }
    }


    /**
     * Row clicks do nothing here; the full-screen player is opened through bigVideoShow instead.
     */
    @Override
    public void onItemClick(VideoBean bean, int position) {
    }

    /**
     * mContext must be an AbsVideoPlayActivity, or the cast throws. The comment window opens for
     * the video, then a HideCommentWindowEvent is posted.
     */
    @Override
    public void addComment(String videoUid, String videoId) {
        ((AbsVideoPlayActivity) mContext).openCommentWindow(videoId, videoUid);
        EventBus.getDefault().post(new HideCommentWindowEvent());
    }

    @Override
    public void share(final VideoBean videoBean) {
        // A null bean is ignored; otherwise the bean goes to the share dialog as the videoBean
        // argument, with the same activity cast requirement as addComment.
        if (videoBean == null) {
            return;
        }
        VideoShareDialogFragment fragment = new VideoShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoBean", videoBean);
        fragment.setArguments(bundle);
        fragment.show(((AbsVideoPlayActivity) mContext).getSupportFragmentManager(), "VideoShareDialogFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDateEvent(RefreshDateEvent e) {
        // Re-arms the flag so the next loadData call reloads the feed.
        if(!refreshDate){
            refreshDate=true;
        }
    }

    @Override
    public void toUserHome(VideoBean videoBean) {
        if (videoBean != null) {
            // Clears the flag so loadData does not reload the feed until a RefreshDateEvent
            // arrives.
            refreshDate=false;
            RouteUtil.forwardUserHome(mContext, videoBean.getUid());
        }
    }


    @Override
    public void bigVideoShow(int postion) {
        // Clears the reload flag and pauses playback. The current page count (1 if the list view
        // is missing) and the page loader are handed over under mKey so the player can continue
        // paging, then the player opens at the tapped position.
        refreshDate = false;
        stopPlay(false);
        int page = 1;
        if (mRefreshView != null) {
            page = mRefreshView.getPageCount();
        }
        VideoStorge.getInstance().putDataHelper(mKey, mVideoScrollDataHelper);
        VideoPlayActivity.forward(mContext, postion, mKey, page);
    }

    @Override
    public void playVideoPosition(int postion) {
        // Recorded so stopPlay can find the playing row's icon.
        currentPlayPosition = postion;
    }

    /**
     * Returns the view with the given id inside the row at that adapter position, or null when the
     * row is not laid out, for example when scrolled off screen; the adapter must already exist.
     */
    private ImageView getImageViewVIew(int currentPosition, int id) {

        RecyclerView layout = mAdapter.getRecyclerView();
        if (layout.getLayoutManager() != null && layout.getLayoutManager().findViewByPosition(currentPosition) != null) {
            return (ImageView) layout.getChildViewHolder(layout.getLayoutManager().findViewByPosition(currentPosition)).itemView
                    .findViewById(id);
        }
        return null;
    }


    /**
     * Same lookup as getImageViewVIew, cast to TextView.
     */
    private TextView getTextViewVIew(int currentPosition, int id) {
        RecyclerView layout = mAdapter.getRecyclerView();
        if (layout.getLayoutManager() != null && layout.getLayoutManager().findViewByPosition(currentPosition) != null) {
            return (TextView) layout.getChildViewHolder(layout.getLayoutManager().findViewByPosition(currentPosition)).itemView
                    .findViewById(id);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing the player; onResume only clears the flag and does not restart
        // playback.
        mPaused = true;
        stopPlay(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
    }

}
