/*
 * Shows a list of videos one per ViewPager page and plays the page that the pager makes primary,
 * using one reused TXVodPlayer. The list comes either from a single parcelled VideoBean or from
 * VideoStorge under a key. Reaching the last page asks the stored VideoScrollDataHelper for the
 * next page, appends it and posts a VideoScrollPageEvent. mList is the shared state: the adapter
 * reads it, and like, comment and share results write into its entries through updateBeans, which
 * redraws the live pages kept in mPages. The player is tied to one page at a time through
 * mPlayingPage and mPlayingBean, and startPlay stops the previous video before starting the next
 * one.
 */
package com.pelbelia.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.video.R;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.dialog.VideoShareDialogFragment;
import com.pelbelia.video.event.VideoCommentEvent;
import com.pelbelia.video.event.VideoLikeEvent;
import com.pelbelia.video.event.VideoScrollPageEvent;
import com.pelbelia.video.event.VideoShareEvent;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen player. Swiping moves between the videos of a list; on the last one the next page is
 * loaded through the list's {@link VideoScrollDataHelper} and announced with a
 * {@link VideoScrollPageEvent}. A double tap likes; the side buttons like, comment and share.
 */
public class VideoPlayActivity extends AbsVideoPlayActivity implements View.OnClickListener {

    /**
     * Intent extra keys. forward sets position, key and page; forwardSingle sets bean and fromWeb.
     */
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_KEY = "videoKey";
    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_BEAN = "videoBean";
    private static final String EXTRA_FROM_WEB = "fromWeb";
    /** Two touches this close (ms) are a double tap, as in CustomLikeView. */
    private static final long DOUBLE_TAP_TIME = 500;

    private ViewPager mViewPager;
    private VideoPagerAdapter mAdapter;
    /**
     * Videos in page order, so a pager position is also an index into this list. The adapter count
     * follows its size, and loadMore appends to it.
     */
    private final List<VideoBean> mList = new ArrayList<>();
    /** The page views that exist, by position. */
    private final SparseArray<View> mPages = new SparseArray<>();
    /**
     * VideoStorge key of the list. It is null for a single video, which leaves mDataHelper null
     * and turns loadMore off.
     */
    private String mKey;
    /**
     * Last page of the list already loaded; it starts from the intent (default 1). loadMore asks
     * for mPage + 1 and moves this value on only when a non-empty page arrives.
     */
    private int mPage;
    private boolean mFromWeb;
    private VideoScrollDataHelper mDataHelper;
    /**
     * mLoadingMore is true while a page request is out, so repeated onPageSelected calls don't
     * send a second one. mNoMore is set once an empty page returns and stops all further requests
     * for this activity.
     */
    private boolean mLoadingMore;
    private boolean mNoMore;
    /**
     * True while a like request is out, so a double tap and a button tap can't toggle the like
     * twice.
     */
    private boolean mLiking;

    /**
     * Created on the first play and reused for every page; only the view it draws into changes.
     */
    private TXVodPlayer mPlayer;
    /**
     * Page view and bean now playing, or null when nothing plays. The play listener reads both to
     * hide the cover and to report the end of a watch.
     */
    private View mPlayingPage;
    private VideoBean mPlayingBean;
    /** The activity is paused. */
    private boolean mPaused;
    /**
     * Uptime of the last unpaired ACTION_DOWN on any like layer, or 0 when none is pending. It is
     * shared by all pages.
     */
    private long mLastDownTime;

    /**
     * Plays the list stored in VideoStorge under key, from position; page is the last page of
     * that list already loaded.
     */
    public static void forward(Context context, int position, String key, int page) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_PAGE, page);
        context.startActivity(intent);
    }

    /**
     * Plays one video; fromWeb: opened from a web link, so going back opens the main screen.
     */
    public static void forwardSingle(Context context, VideoBean bean, boolean fromWeb) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_FROM_WEB, fromWeb);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void main() {
        super.main();
        Intent intent = getIntent();
        int position = 0;
        // A parcelled bean takes precedence over the key. If neither gives any video, the screen
        // shows a toast and finishes.
        VideoBean single = intent.getParcelableExtra(EXTRA_BEAN);
        if (single != null) {
            mList.add(single);
            mFromWeb = intent.getBooleanExtra(EXTRA_FROM_WEB, false);
        } else {
            mKey = intent.getStringExtra(EXTRA_KEY);
            position = intent.getIntExtra(EXTRA_POSITION, 0);
            // Defaults to page 1 when the caller gave none.
            mPage = intent.getIntExtra(EXTRA_PAGE, 1);
            if (!TextUtils.isEmpty(mKey)) {
                List<VideoBean> list = VideoStorge.getInstance().get(mKey);
                if (list != null) {
                    mList.addAll(list);
                }
                // The helper may be null, and then loadMore does nothing.
                mDataHelper = VideoStorge.getInstance().getDataHelper(mKey);
            }
        }
        if (mList.isEmpty()) {
            ToastUtil.show(WordUtil.getString(R.string.video_no_video));
            finish();
            return;
        }
        // An out-of-range position falls back to the first video. For example, position 5 with 3
        // videos starts at 0.
        if (position < 0 || position >= mList.size()) {
            position = 0;
        }
        findViewById(R.id.video_btn_back).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.video_pager);
        mAdapter = new VideoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // The listener below is set only after this call, so selecting the start page never
        // reaches onPageSelected. The check at the end of main covers that case.
        mViewPager.setCurrentItem(position, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last index is size - 1. For example, with 10 videos, selecting index 9
                // requests page mPage + 1.
                if (position >= mList.size() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onDestroy unregisters only when registered, because main can finish before reaching this
        // line.
        EventBus.getDefault().register(this);
        // Starting on the last video needs its own check, since no page-change call came for the
        // start page.
        if (position >= mList.size() - 1) {
            loadMore();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_btn_back) {
            onBackPressed();
            return;
        }
        // Action views carry their VideoBean as a tag, set in bindPage, so no position lookup is
        // needed; untagged views are ignored.
        Object tag = v.getTag();
        if (!(tag instanceof VideoBean)) {
            return;
        }
        VideoBean bean = (VideoBean) tag;
        if (id == R.id.video_play_btn_like) {
            like(bean);
        } else if (id == R.id.video_play_btn_comment || id == R.id.video_play_comment_num) {
            openCommentWindow(bean.getId(), bean.getUid());
        } else if (id == R.id.video_play_btn_share || id == R.id.video_play_share_num) {
            share(bean);
        } else if (id == R.id.video_play_avatar || id == R.id.video_play_name) {
            if (!TextUtils.isEmpty(bean.getUid())) {
                RouteUtil.forwardUserHome(mContext, bean.getUid());
            }
        }
    }

    private void share(VideoBean bean) {
        VideoShareDialogFragment fragment = new VideoShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoBean", bean);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "VideoShareDialogFragment");
    }

    /**
     * Toggles the user's like of the video on the server, then shows the new state and posts a
     * {@link VideoLikeEvent}.
     */
    private void like(final VideoBean bean) {
        // Does nothing while a request is out or when the bean has no id.
        if (mLiking || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        mLiking = true;
        VideoHttpUtil.setVideoLike(VideoHttpUtil.SET_VIDEO_LIKE, bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mLiking = false;
                // On code 0 the first info entry is JSON holding "likes" (the count as text) and
                // "islike" (1 means liked, as showCounts reads it). Any other code, or an empty
                // info array, shows msg.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String likeNum = obj.getString("likes");
                    int isLike = obj.getIntValue("islike");
                    // Updates every entry with this id, because one video can appear more than
                    // once after pages are appended.
                    updateBeans(bean.getId(), isLike, likeNum, null, null);
                    EventBus.getDefault().post(new VideoLikeEvent(bean.getId(), isLike, likeNum));
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                // The flag is cleared on failure too, so the next tap can try again.
                mLiking = false;
                super.onError(response);
            }
        });
    }

    /**
     * Writes new values (null: unchanged) into every entry of video videoId and redraws the pages
     * showing it.
     */
    private void updateBeans(String videoId, Integer isLike, String likeNum, String commentNum, String shareNum) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // The loop doesn't stop at the first match, so duplicate entries stay in step. Index i
        // doubles as the page position.
        for (int i = 0, size = mList.size(); i < size; i++) {
            VideoBean bean = mList.get(i);
            if (!videoId.equals(bean.getId())) {
                continue;
            }
            if (isLike != null) {
                bean.setLike(isLike);
            }
            if (likeNum != null) {
                bean.setLikeNum(likeNum);
            }
            if (commentNum != null) {
                bean.setCommentNum(commentNum);
            }
            if (shareNum != null) {
                bean.setShareNum(shareNum);
            }
            // Only pages that exist now are redrawn. The others show the new values when bindPage
            // runs as they are created.
            View page = mPages.get(i);
            if (page != null) {
                showCounts(page, bean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentEvent(VideoCommentEvent e) {
        // Delivered on the main thread. The event changes only the comment count.
        updateBeans(e.getVideoId(), null, null, e.getCommentNum(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShareEvent(VideoShareEvent e) {
        updateBeans(e.getVideoId(), null, null, null, e.getShareNum());
    }

    /**
     * Loads the next page of the list through its data helper and appends it.
     */
    private void loadMore() {
        if (mDataHelper == null || mLoadingMore || mNoMore) {
            return;
        }
        mLoadingMore = true;
        // p is fixed here, so a late success sets mPage only to the page that was actually
        // requested.
        final int p = mPage + 1;
        mDataHelper.loadData(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mLoadingMore = false;
                // A null adapter means onDestroy has run, so the late answer is dropped.
                if (mAdapter == null) {
                    return;
                }
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Arrays.toString joins the entries as "[a, b]", which forms a JSON array when
                // each entry is an object. For example, the two entries {..} and {..} become
                // "[{..}, {..}]", which parses to two beans.
                List<VideoBean> list = JSON.parseArray(Arrays.toString(info), VideoBean.class);
                if (list != null && list.size() > 0) {
                    mPage = p;
                    mList.addAll(list);
                    // New positions get pages. Existing pages keep their views, because
                    // PagerAdapter's default getItemPosition reports them unchanged.
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new VideoScrollPageEvent(mKey, mPage));
                } else {
                    // An empty page means the end of the list, so no further requests are made.
                    mNoMore = true;
                    ToastUtil.show(WordUtil.getString(R.string.video_no_more));
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                mLoadingMore = false;
                super.onError(response);
            }
        });
    }

    /**
     * Plays the video of position on its page view.
     */
    private void startPlay(View page, int position) {
        // Restores the previous page's cover and clears the playing state first.
        stopPlay();
        VideoBean bean = mList.get(position);
        // The state is set even when href is empty, so setPrimaryItem doesn't retry this page on
        // each call. Such a page keeps showing its cover.
        mPlayingPage = page;
        mPlayingBean = bean;
        if (TextUtils.isEmpty(bean.getHref())) {
            return;
        }
        if (mPlayer == null) {
            mPlayer = new TXVodPlayer(mContext);
            // Auto-play makes startPlay begin playback without a separate resume.
            mPlayer.setAutoPlay(true);
            mPlayer.setPlayListener(mPlayListener);
        }
        mPlayer.setPlayerView((TXCloudVideoView) page.findViewById(R.id.video_play_view));
        mPlayer.startPlay(bean.getHref());
        // A page made primary while the activity is paused is paused at once; onResume resumes it
        // because mPlayingPage is set.
        if (mPaused) {
            mPlayer.pause();
        }
        // A watch start is reported each time a page starts, including returns to a page already
        // seen.
        VideoHttpUtil.videoWatchStart(bean.getUid(), bean.getId());
    }

    /**
     * Stops the video playing now and shows its cover again.
     */
    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        if (mPlayingPage != null) {
            mPlayingPage.findViewById(R.id.video_play_cover).setVisibility(View.VISIBLE);
        }
        // Clearing the page lets setPrimaryItem start the same page again later.
        mPlayingPage = null;
        mPlayingBean = null;
    }

    private final ITXLivePlayListener mPlayListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            // The cover stays over the player until the first picture arrives, which hides the
            // blank frame at start.
            if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                if (mPlayingPage != null) {
                    mPlayingPage.findViewById(R.id.video_play_cover).setVisibility(View.INVISIBLE);
                }
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                // Played to the end: count it and play again from the start.
                if (mPlayingBean != null) {
                    VideoHttpUtil.videoWatchEnd(mPlayingBean.getUid(), mPlayingBean.getId());
                }
                if (mPlayer != null) {
                    // Looping: seeking to 0 and resuming replays without creating a new player.
                    mPlayer.seek(0);
                    mPlayer.resume();
                }
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    };

    /**
     * Touches on a page's like layer: a double tap likes the video (CustomLikeView draws the
     * heart). The touches are not consumed, so the pager still swipes.
     */
    private final View.OnTouchListener mLikeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only downs are counted. Returning false leaves every event to the pager and to click
            // handling.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            long now = SystemClock.uptimeMillis();
            // Example: downs at 1000 and 1400 ms are 400 ms apart, which is at most 500, so the
            // video is liked. Resetting to 0 makes a third tap start a new pair. Downs at 1000 and
            // 1600 ms don't pair, and the second becomes the new first.
            if (mLastDownTime != 0 && now - mLastDownTime <= DOUBLE_TAP_TIME) {
                mLastDownTime = 0;
                Object tag = v.getTag();
                // An already-liked video (like == 1) is skipped, so a double tap never removes a
                // like.
                if (tag instanceof VideoBean && ((VideoBean) tag).getLike() != 1) {
                    like((VideoBean) tag);
                }
            } else {
                mLastDownTime = now;
            }
            return false;
        }
    };

    private void bindPage(View page, VideoBean bean) {
        ImageView cover = (ImageView) page.findViewById(R.id.video_play_cover);
        // The cover is shown again on binding, and the play listener hides it once playback draws.
        cover.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getThumb())) {
            ImgLoader.display(mContext, bean.getThumb(), cover);
        }
        ImageView avatar = (ImageView) page.findViewById(R.id.video_play_avatar);
        TextView name = (TextView) page.findViewById(R.id.video_play_name);
        UserBean user = bean.getUserBean();
        // Without a user the name is cleared, and the avatar keeps whatever the layout shows.
        if (user != null) {
            ImgLoader.displayAvatar(mContext, user.getAvatar(), avatar);
            name.setText("@" + user.getUserNiceName());
        } else {
            name.setText("");
        }
        TextView title = (TextView) page.findViewById(R.id.video_play_title);
        title.setText(bean.getTitle());
        showCounts(page, bean);
        int[] clickIds = {R.id.video_play_btn_like, R.id.video_play_btn_comment, R.id.video_play_comment_num,
                R.id.video_play_btn_share, R.id.video_play_share_num, R.id.video_play_avatar, R.id.video_play_name};
        for (int id : clickIds) {
            View v = page.findViewById(id);
            // Each action view holds the bean, so onClick and like work on the right video without
            // knowing the position.
            v.setTag(bean);
            v.setOnClickListener(this);
        }
        View likeView = page.findViewById(R.id.video_play_like_layer);
        likeView.setTag(bean);
        likeView.setOnTouchListener(mLikeTouchListener);
    }

    private void showCounts(View page, VideoBean bean) {
        ((ImageView) page.findViewById(R.id.video_play_btn_like)).setImageResource(
                bean.getLike() == 1 ? R.mipmap.video_icon_like : R.mipmap.video_icon_unlike);
        ((TextView) page.findViewById(R.id.video_play_like_num)).setText(bean.getLikeNum());
        ((TextView) page.findViewById(R.id.video_play_comment_num)).setText(bean.getCommentNum());
        ((TextView) page.findViewById(R.id.video_play_share_num)).setText(bean.getShareNum());
    }

    @Override
    protected void onVideoDeleted(String videoId) {
        // Removes every entry with this id and finishes when none are left.
        if (mAdapter == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        // The current page is read before removal and clamped afterwards. For example, current 4
        // with 5 videos and one deleted gives size 4, so min(4, 3) = 3.
        int current = mViewPager.getCurrentItem();
        Iterator<VideoBean> it = mList.iterator();
        while (it.hasNext()) {
            if (videoId.equals(it.next().getId())) {
                it.remove();
            }
        }
        if (mList.isEmpty()) {
            finish();
            return;
        }
        // Stop first so that no page still plays into a view that is about to go.
        stopPlay();
        // Positions have shifted, so a fresh adapter rebuilds all pages. The old adapter's
        // setPrimaryItem calls no longer start playback because of the this == mAdapter check.
        mAdapter = new VideoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(Math.min(current, mList.size() - 1), false);
    }

    @Override
    public void onBackPressed() {
        if (mFromWeb) {
            // Opened from a web link: there is no screen of the app below this one.
            MainActivity.forward(mContext);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded so that startPlay pauses a video started while the activity is in the
        // background.
        mPaused = true;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Resumes only when a page was playing; a page with no href never started the player.
        if (mPlayer != null && mPlayingPage != null) {
            mPlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels a pending like request so its callback doesn't run after the screen is gone.
        VideoHttpUtil.cancel(VideoHttpUtil.SET_VIDEO_LIKE);
        stopPlay();
        if (mPlayer != null) {
            // Detaching the listener stops late play events from touching the views.
            mPlayer.setPlayListener(null);
            mPlayer = null;
        }
        if (!TextUtils.isEmpty(mKey)) {
            VideoStorge.getInstance().removeDataHelper(mKey);
        }
        // A null adapter makes late loadMore answers return early and makes setPrimaryItem start
        // nothing.
        mAdapter = null;
        super.onDestroy();
    }

    /**
     * One page per video; the page made primary by the pager is the one that plays.
     */
    private class VideoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read live from mList, so the count grows with appended pages and shrinks after a
            // deletion.
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(mContext).inflate(R.layout.video_item_play, container, false);
            bindPage(page, mList.get(position));
            container.addView(page);
            // Records the page so that updateBeans can redraw it.
            mPages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = (View) object;
            // Stops playback if the page being removed is the one playing, so the player doesn't
            // draw into a detached view.
            if (page == mPlayingPage) {
                stopPlay();
            }
            container.removeView(page);
            // Removes the entry only when it still holds this view, so a newer page stored at the
            // same position is kept.
            if (mPages.get(position) == page) {
                mPages.remove(position);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Playback starts when the primary page becomes a page that isn't playing already. It
            // starts only for the current adapter and for a position still inside the list.
            if (object != mPlayingPage && this == mAdapter && position < mList.size()) {
                startPlay((View) object, position);
            }
        }
    }
}
