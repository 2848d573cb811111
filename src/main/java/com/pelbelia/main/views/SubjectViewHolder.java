/*
 * Shows a themed activity screen: a header with the subject's image, name, description, play count
 * and prize rows, above a two-column grid of the subject's videos loaded page by page from the
 * server. init looks up the views, builds the like animation frames, wires the refresh view's data
 * helper and registers with EventBus, and release unregisters it again. firstLoadData fetches the
 * subject through refreshBaseData and then starts the list load. The loaded list is stored in
 * VideoStorge under mKey, so a tapped video opens VideoPlayActivity on the same list, and page
 * changes made there come back through VideoScrollPageEvent. The record button either asks for
 * permissions and opens the recorder, or, when the subject carries a task, turns the task state
 * into a toast, a participate request or recording.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.Constants;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.ShareBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.dialog.LiveShareDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.common.views.AbsFirstLoadViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.SubjectActivity;
import com.pelbelia.main.activity.WinnerListActivity;
import com.pelbelia.main.adapter.VideoSubjectAdapter;
import com.pelbelia.main.bean.PrizeInfoBean;
import com.pelbelia.main.bean.SubjectBean;
import com.pelbelia.main.bean.TaskBean;
import com.pelbelia.main.dialog.TaskShareDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.activity.VideoRecordActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.event.VideoScrollPageEvent;
import com.pelbelia.video.event.VideoSubjectEvent;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoIconUtil;
import com.pelbelia.video.utils.VideoStorge;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the toolbar and header views, as the item-click and like
 * listener of the video adapter, and as an AppBarLayout offset listener that fades the title and
 * tints the toolbar icons.
 */
public class SubjectViewHolder extends AbsFirstLoadViewHolder implements View.OnClickListener
        , OnItemClickListener<VideoBean>, LiveShareDialogFragment.ActionListener, AppBarLayout.OnOffsetChangedListener, VideoSubjectAdapter.onClickItemViewListener {

    private TextView titleView;
    private ImageView btnBack;
    private ImageView btnShare;
    private CommonRefreshView mRefreshView;
    private ImageView ivSubjectVideo;
    private RelativeLayout rlPrizeContent;
    private ImageView ivCancelDialogPrize;
    private LinearLayout llPrizeContainer;
    private VideoSubjectAdapter mAdapter;

    /**
     * Both arrays hold alpha, red, green and blue in that order, from getColorArgb, and are the
     * two ends of the toolbar icon tint blend.
     */
    private int[] mBlackColorArgb;
    private int[] mWhiteColorArgb;
    /**
     * Key shared with VideoStorge and VideoScrollPageEvent; init sets it, and
     * onVideoScrollPageEvent ignores events carrying any other key.
     */
    private String mKey;
    /**
     * recordVideoSubject calls this directly, so the setter must run before the record button can
     * be used.
     */
    private ProcessResultUtil mProcessResultUtil;
    /**
     * Passed as the action for the permission request; it marks the list for reload on the next
     * resume and opens the recorder with the subject id under the extra "subjectId".
     */
    private Runnable mStartVideoRunnable = new Runnable() {
        @Override
        public void run() {
            needRefreshVideoList = true;
            mContext.startActivity(new Intent(mContext,VideoRecordActivity.class).putExtra("subjectId", aid));
        }
    };
    /**
     * Parsed from the "task" field of the subject reply. Its being null decides whether the record
     * button records at once or goes through ivSubjectBtnTipShow.
     */
    private TaskBean taskBean;
    /**
     * shareName and shareImg are copied from the subject in setBaseMsg and read by share; they
     * stay null until the subject has loaded.
     */
    private String shareName;
    private String shareImg;
    private SubjectBean mSubjectBean;
    /**
     * Reused as the parcel for the share dialog; it is created once, with a link built from the
     * subject id.
     */
    private VideoBean mVideoBean;
    /**
     * Lets the play screen fetch further pages of this subject's videos with the same request as
     * the grid.
     */
    private VideoScrollDataHelper mVideoScrollDataHelper;
    private LinearLayout llSubjectHeaderContainer;
    private ImageView rivAvatarSubject;
    private TextView tvSubject;
    private TextView tvSubjectDes;
    private RelativeLayout rlSubjectGift;
    private TextView tvSubjectWatchNum;
    private TextView tvSubjectDesUser;
    private RelativeLayout rlHeaderContainer;
    private RelativeLayout rlWinnerList;
    /**
     * Set by mStartVideoRunnable; onResume reloads the video list while it is true.
     */
    private boolean needRefreshVideoList = false;
    /**
     * Set in recordVideoSubject when a task exists, so that onResume refetches the subject and its
     * task state.
     */
    private boolean needRefreshBaseDate = false;
    /**
     * Subject id used by every request and by the record and winner-list screens; only the
     * three-argument constructor sets it.
     */
    private int aid;

    /**
     * Leaves aid at 0, so requests made through this holder use subject id 0.
     */
    public SubjectViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public SubjectViewHolder(Context context, ViewGroup parentView, int aid) {
        super(context, parentView,aid);
        this.aid = aid;
    }
    public void setmProcessResultUtil(ProcessResultUtil processResultUtil) {
        mProcessResultUtil = processResultUtil;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_subject_details;
    }

    @Override
    public void firstLoadData() {
        if (ismFirstLoadData()){
            refreshBaseData();
        }
        if (mAdapter!=null){
            mAdapter.clearData();
            if (mSubjectBean!=null){
                setBaseMsg();
            }else {
                refreshBaseData();
            }
        }
        mRefreshView.initData();

    }

    /**
     * Fetches the subject for aid. On code 0 with data, info[0] is parsed twice: into a
     * SubjectBean for the header and into a JSONObject for the optional "task" and "share" fields.
     * Other replies leave the screen unchanged.
     */
    private void refreshBaseData() {
        MainHttpUtil.getSubject(aid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code==0&&info.length>0){
                    JSONObject jsonObject = JSON.parseObject(info[0]);
                    mSubjectBean = JSON.parseObject(info[0],SubjectBean.class);
                    ivSubjectVideo.setVisibility(View.VISIBLE);
                    // An empty "task" field keeps whatever taskBean held before; a task that fails
                    // to parse clears it, so the record button falls back to recording directly.
                    if (!TextUtils.isEmpty(jsonObject.getString("task"))){
                        try {
                            taskBean = JSON.parseObject(jsonObject.getString("task"),TaskBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            taskBean=null;
                        }
                    }
                    setBaseMsg();
                    // The share title and content go to the global config and not into this
                    // holder; a missing "share" object skips both setters.
                    if (CommonAppConfig.getInstance().getConfig()!=null){
                        ShareBean share = JSON.parseObject(jsonObject.getString("share"), ShareBean.class);
                        if (share==null){
                            return;
                        }
                        CommonAppConfig.getInstance().getConfig().setThemeShareTitle(share.getTitle());
                        CommonAppConfig.getInstance().getConfig().setThemeShareDes(share.getContent());
                    }
                }
            }
        });
    }
    /**
     * Fills the header from mSubjectBean and does nothing while it is null. The header views come
     * from init, so init must run first.
     */
    private void setBaseMsg(){
        if (mSubjectBean==null)return;
        llSubjectHeaderContainer.setVisibility(View.VISIBLE);
        titleView.setText("主题活动");
        ImgLoader.display(mContext, mSubjectBean.getImg(), rivAvatarSubject);
        try {
            if (!TextUtils.isEmpty(mSubjectBean.getName())){
                tvSubject.setText(mSubjectBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvSubject.setText("主题活动");
        }
        shareName = mSubjectBean.getName();
        shareImg = mSubjectBean.getImg();
        tvSubjectDesUser.setText("活动由@"+mSubjectBean.getUser_nicename()+"发起");
        tvSubjectWatchNum.setText(mSubjectBean.getWatch_num()+"次播放");
        tvSubjectDes.setText(Html.fromHtml(mSubjectBean.getDescription()));
        // The prize rows are removed and rebuilt on each call, so repeated calls do not stack
        // them. A null or empty prize list leaves the earlier rows in place.
        if (mSubjectBean.getPrize_info()!=null && mSubjectBean.getPrize_info().size()!=0) {
            llPrizeContainer.removeAllViews();
            for (int i = 0; i < mSubjectBean.getPrize_info().size(); i++) {
                View prizeConView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_prize, null);
                TextView tvPrizeTitle = prizeConView.findViewById(R.id.tv_prize_title);
                TextView tvPrizeNum = prizeConView.findViewById(R.id.tv_prize_num);
                TextView tvPrizePrize = prizeConView.findViewById(R.id.tv_prize_prize);
                PrizeInfoBean prizeInfoBean = mSubjectBean.getPrize_info().get(i);
                // Rows missing a name, count or amount are skipped after inflation and never
                // added. For name "A", sum "3" and money "100" the row reads "A:", "3名", "100钻石".
                if (TextUtils.isEmpty(prizeInfoBean.getName())||TextUtils.isEmpty(prizeInfoBean.getSum())||TextUtils.isEmpty(prizeInfoBean.getMoney()))continue;
                tvPrizeTitle.setText(prizeInfoBean.getName()+":");
                tvPrizeNum.setText(prizeInfoBean.getSum()+"名");
                tvPrizePrize.setText(prizeInfoBean.getMoney()+"钻石");
                llPrizeContainer.addView(prizeConView);
            }
        }

        // The subject-specific empty layout is set only once the subject data has been shown.
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_video_subject);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void init() {
        mKey = "videoSubject";
        findViewById(R.id.flv_parent_content).setFocusableInTouchMode(true);
        findViewById(R.id.flv_parent_content).requestFocus();
        titleView=(TextView) findViewById(R.id.titleView);
        btnBack = findViewById(R.id.btn_back);
        btnShare = findViewById(R.id.btn_share);
        mRefreshView=(CommonRefreshView)findViewById(R.id.recyclerView_subject);
        ivSubjectVideo = findViewById(R.id.iv_subject_video);
        rlPrizeContent = findViewById(R.id.rl_prize_content);
        ivCancelDialogPrize = findViewById(R.id.iv_delete_prize_dialog);
        llPrizeContainer = findViewById(R.id.ll_container);
        ivCancelDialogPrize.setOnClickListener(this);
        ivSubjectVideo.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        // Each frame resource id is resolved to a Drawable once, in order, and initLikeAnimtor
        // later steps through these frames.
        List<Integer> array = VideoIconUtil.getVideoLikeAnim();
        mLikeAnimDrawables = new Drawable[array.size()];
        for (int i = 0, length = mLikeAnimDrawables.length; i < length; i++) {
            mLikeAnimDrawables[i] = ContextCompat.getDrawable(mContext, array.get(i));
        }
        // Opaque white is the tint when the bar is expanded and the dark grey colour the tint when
        // it has collapsed halfway or more.
        mWhiteColorArgb = getColorArgb(0xffffffff);
        mBlackColorArgb = getColorArgb(0xff323232);
        mRefreshView.setHasCustomHeaderView(true);
        // Two columns in a vertical grid; the header sits outside the adapter, in the refresh
        // view's custom header.
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        mRefreshView.setItemCount(10);
        ItemDecoration decoration = new ItemDecoration(mContext, 0, 2, 0);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(decoration);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            @Override
            public RefreshAdapter<VideoBean> getAdapter() {
                // Built lazily on the first request, with this holder as both item-click and
                // item-view listener, so like and item clicks arrive in this class.
                if (mAdapter == null) {
                    mAdapter = new VideoSubjectAdapter(mContext);
                    mAdapter.setOnItemClickListener(SubjectViewHolder.this);
                    mAdapter.setClickItemViewListener(SubjectViewHolder.this);
                    mAdapter.setHasStableIds(true);

                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Page p of the videos of subject aid; the callback receives the raw reply for
                // processData.
                VideoHttpUtil.getSubjectVideo(p, aid, callback);
            }

            @Override
            public List<VideoBean> processData(String[] info) {
                // Arrays.toString joins the JSON object strings into JSON array text: for info
                // {"{..}","{..}"} the text is "[{..}, {..}]", which fastjson then parses into
                // VideoBean items.
                return JSON.parseArray(Arrays.toString(info),VideoBean.class);
            }

            @Override
            public void onRefreshSuccess(List<VideoBean> list, int listCount) {
                // The adapter's list is stored under mKey, so that the video play screen pages
                // through the same list, which also grows with the pages loaded later.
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
        });
        // Same request as the grid's loadData; onItemClick rebuilds it only if this field is null.
        mVideoScrollDataHelper = new VideoScrollDataHelper() {
            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getSubjectVideo(p, aid, callback);
            }
        };
        // Paired with the unregister in release; both subscriber methods below need it.
        EventBus.getDefault().register(this);
        //主题信息头部布局
        View headView = LayoutInflater.from(mContext).inflate(R.layout.header_subject, null);
        RecyclerViewHeader headerView = mRefreshView.getHeaderView();
        headerView.removeAllViews();
        headerView.addView(headView);
        // These views exist only inside headView, so setBaseMsg depends on this part of init
        // having run.
        llSubjectHeaderContainer = headView.findViewById(R.id.ll_subject_header_container);
        rivAvatarSubject = headView.findViewById(R.id.riv_avatar_subject);
        tvSubject = headView.findViewById(R.id.tv_subjec);
        tvSubjectDes = headView.findViewById(R.id.tv_subjec_des);
        rlSubjectGift = headView.findViewById(R.id.rl_subject_gift);
        tvSubjectWatchNum = headView.findViewById(R.id.tv_subject_watch_num);
        tvSubjectDesUser = headView.findViewById(R.id.tv_subjec_des_user);
        rlHeaderContainer = headView.findViewById(R.id.rl_container);
        rlWinnerList = headView.findViewById(R.id.rl_winner_list);
        rlSubjectGift.setOnClickListener(this);
        rlPrizeContent.setOnClickListener(this);
        rlWinnerList.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            back();
        } else if (id == R.id.btn_share) {
            share();
        } else if (id == R.id.iv_subject_video) {
            if (taskBean==null){
                recordVideoSubject();
            }else {
                ivSubjectBtnTipShow();
            }
        } else if (id == R.id.rl_subject_gift || id == R.id.iv_delete_prize_dialog) {
            showPrize();
        } else if (id == R.id.rl_winner_list) {
            showWinnerList();
        }
    }

    private void showWinnerList() {
        // Status "2" opens the winner list; any other status shows a dialog saying the activity
        // has not ended. mSubjectBean must already be loaded here.
        if ("2".equals(mSubjectBean.getStatus())){
            WinnerListActivity.forward(mContext,aid);
        }else {
            DialogUitl.showIKonwDialog(mContext, "活动还未结束",R.style.dialog4);
        }
    }

    private void showPrize() {
        // Since rlSubjectGift is set in init, the panel's visibility decides the branch: a visible
        // panel is hidden, anything else is shown.
        if (rlSubjectGift!=null && rlPrizeContent.getVisibility()!=View.VISIBLE){
            rlPrizeContent.setVisibility(View.VISIBLE);
        }else {
            rlPrizeContent.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for storage, camera and microphone permissions and passes mStartVideoRunnable as the
     * action to run. With a task present, the subject is also refetched on the next resume so the
     * task state is current.
     */
    private void recordVideoSubject() {
        if (taskBean!=null){
            needRefreshBaseDate = true;
        }
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, mStartVideoRunnable);
    }

    /**
     * 分享
     */
    private void share() {
        TaskShareDialogFragment fragment = new TaskShareDialogFragment();
        Bundle bundle = new Bundle();
        // The share bean is built on first use and then reused; its title and image are taken
        // from the subject name and image each time, so a share before the subject has loaded
        // leaves no stale title.
        if (mVideoBean == null) {
            mVideoBean = new VideoBean();
            mVideoBean.setHref(Constants.SUBJECT_URL_BASE+aid);
        }
        mVideoBean.setTitle("快来参与"+shareName);
        mVideoBean.setThumb(shareImg);
        bundle.putParcelable("videoBean", mVideoBean);
        fragment.setArguments(bundle);
        // The host context must be an AbsActivity, because the dialog is shown through its support
        // fragment manager.
        fragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "VideoShareDialogFragment");
    }

    private void back() {
        // In any other host the back button does nothing.
        if (mContext instanceof SubjectActivity) {
            ((SubjectActivity) mContext).onBackPressed();
        }
    }
    @Override
    public void release() {
        // Pending subject-video and subject requests are cancelled by tag so their callbacks do
        // not touch this screen once it is released.
        VideoHttpUtil.cancel("getSubjectVideo");
        MainHttpUtil.cancel("getSubjectS");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 视频播放页翻页后，同步列表的页码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoScrollPageEvent(VideoScrollPageEvent e) {
        // Only the play screen that shares mKey moves the grid's page count, so the grid's next
        // load-more continues after the pages already fetched there.
        if (!TextUtils.isEmpty(mKey) && mKey.equals(e.getKey())) {
            if (mRefreshView != null) {
                mRefreshView.setPageCount(e.getPage());
            }
        }
    }

    @Override
    public void onItemClick(VideoBean bean, int position) {
        // Falls back to page 1 when the refresh view is not set. The current page count is passed
        // on so the play screen continues paging from it.
        int pageCount = 1;
        if (mRefreshView != null) {
            pageCount = mRefreshView.getPageCount();
        }
        if (mVideoScrollDataHelper == null) {
            mVideoScrollDataHelper = new VideoScrollDataHelper() {
                @Override
                public void loadData(int p, HttpCallback callback) {
                    VideoHttpUtil.getSubjectVideo(p,aid, callback);
                }
            };
        }
        // The helper is stored under the same key as the list, so the play screen can find both
        // with mKey.
        VideoStorge.getInstance().putDataHelper(mKey, mVideoScrollDataHelper);
        VideoPlayActivity.forward(mContext, position, mKey, pageCount);
    }

    @Override
    public void onItemClick(String item) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is zero or negative while collapsing, and the rate reaches 1 at half the scroll range.
        // With a range of 400 and i of -100 the rate is 0.5, so the title is half transparent and
        // each tint channel lies midway between white and the dark grey.
        float rate = -i * 1.0f / appBarLayout.getTotalScrollRange() * 2;
        if (rate >= 1) {
            rate = 1;
        }
        // The title and both icons are only updated when the rate has changed since the last call.
        if (mRate != rate) {
            mRate = rate;
            titleView.setAlpha(rate);
            int a = (int) (mWhiteColorArgb[0] * (1 - rate) + mBlackColorArgb[0] * rate);
            int r = (int) (mWhiteColorArgb[1] * (1 - rate) + mBlackColorArgb[1] * rate);
            int g = (int) (mWhiteColorArgb[2] * (1 - rate) + mBlackColorArgb[2] * rate);
            int b = (int) (mWhiteColorArgb[3] * (1 - rate) + mBlackColorArgb[3] * rate);
            int color = Color.argb(a, r, g, b);
            btnBack.setColorFilter(color);
            btnShare.setColorFilter(color);
        }
    }

    /**
     * Last rate applied; it starts at 0, which matches the expanded state.
     */
    private float mRate;

    /**
     * Splits a colour into {alpha, red, green, blue}, the index order onOffsetChanged blends by.
     */
    private int[] getColorArgb(int color) {
        return new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }


    /**
     * Like animation state: the frames, a single reusable animator, the button it draws on, and
     * the last frame index set.
     */
    private Drawable[] mLikeAnimDrawables;
    private ValueAnimator mLikeAnimtor;
    private ImageView mLikeAnimView;
    private int mLikeAnimIndex;

    @Override
    public void like(VideoBean bean, int position) {
        VideoHttpUtil.setVideoLike(toString(), bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String likeNum = obj.getString("likes");
                    int isLike = obj.getIntValue("islike");
                    // Both lookups go through the layout manager by position, so a row that is not
                    // laid out yields null and only the bean and the adapter are updated.
                    final ImageView btnLike = getImageViewVIew(position, R.id.btn_like);
                    TextView likeView = getTextViewVIew(position, R.id.like_num);
                    if (bean != null) {
                        bean.setLikeNum(likeNum);
                        bean.setLike(isLike);
                        if (mAdapter !=null )
                            mAdapter.onLikeChanged(bean.getId(),isLike,likeNum);
                    }
                    if (likeView != null) {
                        likeView.setText(likeNum);
                    }
                    if (btnLike == null) {
                        return;
                    }
                    // A like plays the frame animation; an unlike sets the empty heart at once,
                    // with no animation.
                    if (isLike == 1) {
                        // The animator is built once and draws on mLikeAnimView, the like button
                        // of the row liked last. initLikeAnimtor leaves it null when there are no
                        // frames, so the start call below is guarded.
                        if (mLikeAnimtor == null) {
                            initLikeAnimtor(btnLike);
                        }
                        mLikeAnimView = btnLike;
                        mLikeAnimIndex = -1;
                        if (mLikeAnimtor != null) {
                            mLikeAnimtor.start();
                            // After 900 ms, which is later than the 800 ms animation, the button
                            // is pinned to the icon of the video's like state then, so the last
                            // frame shown does not depend on animator timing.
                            btnLike.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnLike.setImageResource(bean.getLike() == 1 ? R.mipmap.icon_video_zan_15 : R.mipmap.iv_heart_empty);
                                }
                            }, 900);
                        }
                    } else {
                        btnLike.setImageResource(R.mipmap.iv_heart_empty);
                    }
                }else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void initLikeAnimtor(ImageView btnLike) {
        // With no frames the animator stays null, and like skips the animation.
        if (mLikeAnimDrawables != null && mLikeAnimDrawables.length > 0) {
            // The value runs from 0 to the frame count over 800 ms, and each update truncates it
            // to a frame index. With 10 frames a value of 4.7 shows frame 4; the end value 10
            // fails the bound check and changes nothing.
            mLikeAnimtor = ValueAnimator.ofFloat(0, mLikeAnimDrawables.length);
            mLikeAnimtor.setDuration(800);
            mLikeAnimtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int index = (int) (float) valueAnimator.getAnimatedValue();
                    // A frame is set only when the index changes, so many updates within one frame
                    // cost no drawable swaps.
                    if (mLikeAnimIndex != index) {
                        mLikeAnimIndex = index;
                        if (mLikeAnimView != null && mLikeAnimDrawables != null && index < mLikeAnimDrawables.length) {
                            mLikeAnimView.setImageDrawable(mLikeAnimDrawables[index]);
                        }
                    }
                }
            });
        }
    }

    private ImageView getImageViewVIew(int position, int id) {
        // Needs an adapter already attached to its RecyclerView. Returns the view with the given
        // id inside the item at that position, or null when that item is not laid out.
        RecyclerView recyclerView = mAdapter.getRecyclerView();
        return recyclerView.getLayoutManager()!=null && recyclerView.getLayoutManager().findViewByPosition(position)!=null ? (ImageView)recyclerView.getChildViewHolder(recyclerView.getLayoutManager().findViewByPosition(position)).itemView.findViewById(id) : null;
    }
    private TextView getTextViewVIew(int position, int id) {
        // Same lookup as getImageViewVIew, cast to TextView.
        RecyclerView recyclerView = mAdapter.getRecyclerView();
        return recyclerView.getLayoutManager()!=null && recyclerView.getLayoutManager().findViewByPosition(position)!=null ? (TextView)recyclerView.getChildViewHolder(recyclerView.getLayoutManager().findViewByPosition(position)).itemView.findViewById(id) : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSubjectEvent(VideoSubjectEvent e) {
        // Reloads the whole list on any VideoSubjectEvent; unlike the page event, no key is
        // checked.
        mRefreshView.initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are checked on each resume, so returning from the recorder reloads the list
        // and, with a task, the subject.
        if (needRefreshVideoList)
            mRefreshView.initData();
        if (needRefreshBaseDate)
            refreshBaseData();
    }
    private void ivSubjectBtnTipShow() {
        // A tip of 0 means no branch at the end matches, so the click does nothing.
        int tip=0;
        int status = Integer.parseInt(taskBean.getStatus());
        // The task status picks the first tip: 2 finished, 3 expired, 1 open. An open task the
        // user has not joined offers to join; otherwise the user's own task status decides.
        if (2==status) {
            tip = R.string.task_finish;
        }else if (3==status) {
            tip = R.string.task_out_date;
        }else if (1==status) {
            if ("1".equals(taskBean.getParticipate())) {
                tip = R.string.task_now_get;
            }else {
                // An open task the user has joined but without user task data ends here with no
                // message.
                if (taskBean.getTask_user()==null)return;
                int userTaskStatus = Integer.parseInt(taskBean.getTask_user().getStatus());//0进行中，1待审核，2审核成功，3过期
                if (0==userTaskStatus){
                    tip = R.string.task_wait_finish;
                }else if (1==userTaskStatus) {
                    tip = R.string.task_checking;
                }else if (2==userTaskStatus) {
                    tip = R.string.task_finished;
                }else if (3==userTaskStatus) {
                    tip = R.string.task_out_date;
                }
            }
        }

        // Later checks override earlier ones: a non-zero time gives the not-started tip whatever
        // the status said.
        if (taskBean.getTime()!=0){
            tip = R.string.task_time_fault;
        }

        // The limit and join counts are compared as strings. With participate "1", limit "5" and
        // join "5", the tip becomes the number-full tip even though the status step chose the join
        // tip.
        if ("1".equals(taskBean.getParticipate()) && !"0".equals(taskBean.getLimit_num())){
            if (taskBean.getLimit_num().equals(taskBean.getJoin_num())){
                tip = R.string.task_number_man;
            }
        }


        // Only two tips lead to an action: the wait-finish tip records at once, and the join tip
        // sends the participate request. Every other matched tip shows a toast.
        if (R.string.task_finish==tip) {
            ToastUtil.show(WordUtil.getString(R.string.task_finish_msg));
        }else if (R.string.task_out_date==tip) {
            ToastUtil.show(WordUtil.getString(R.string.task_out_date_msg));
        }else if (R.string.task_wait_finish==tip) {
            recordVideoSubject();
        }else if (R.string.task_checking==tip) {
            ToastUtil.show(WordUtil.getString(R.string.task_checking_msg));
        }else if (R.string.task_finished==tip) {
            ToastUtil.show("您已完成该项任务，钻石已入库，请查收哦");
        }else if (R.string.task_now_get==tip) {
            showGetTask(taskBean.getId());
        }else if (R.string.task_time_fault==tip) {
            ToastUtil.show(WordUtil.getString(R.string.task_not_start));
        }else if (R.string.task_number_man==tip) {
            ToastUtil.show(WordUtil.getString(R.string.task_number_man_msg));
        }

    }

    private void showGetTask(String id) {
        // The task id string is parsed to an int for the request. The reply carries its own "code"
        // and "msg": an inner code of "0" goes on to recording, any other code shows the inner
        // message, and a missing code does nothing.
        MainHttpUtil.participateTask(Integer.parseInt(id), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code==0 && info.length>0){
                    JSONObject jsonObject = JSON.parseObject(info[0]);
                    if (!TextUtils.isEmpty(jsonObject.getString("code"))){
                        String message = jsonObject.getString("msg");
                        if ("0".equals(jsonObject.getString("code"))){
                            recordVideoSubject();
                        }else {
                            ToastUtil.show(message);
                        }

                    }
                }
            }
        });

    }
}
