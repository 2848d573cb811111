/*
 * Shows a paged, pull-to-refresh list of tasks that can be grabbed, under a header that holds an
 * auto-playing image banner and a title. init must run before loadData. It wires the
 * CommonRefreshView's data helper and inflates the header, finding the banner, title and container
 * views that showBanner and the refresh callbacks later use. loadData starts the list refresh and,
 * only while no banner images are held yet, fetches banner entries and shows the banner once.
 * Status-button clicks from the adapter are routed by the status string resource id to dialogs, a
 * participation request, a web page or the video recorder; release cancels tagged requests and the
 * adapter's timers.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.pelbelia.common.Constants;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.event.ShowMainLiveVideoEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.SubjectActivity;
import com.pelbelia.main.adapter.MainTaskGrabbingAdapter;
import com.pelbelia.main.bean.TaskBannerBean;
import com.pelbelia.main.bean.TaskBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.activity.VideoRecordActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 抢任务
 */

public class MainTaskGrabbingVIewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<TaskBean>, MainTaskGrabbingAdapter.clickStatusListener {
    private CommonRefreshView mRefreshView;
    private MainTaskGrabbingAdapter mAdapter;
    private Banner banner;
    TextView titleTask;
    /**
     * Banner entries in the same order as images, so a banner click position indexes straight into
     * this list.
     */
    private List<TaskBannerBean> taskBannerBeans = new ArrayList<>();
    /**
     * Image URLs, one per banner entry; once non-empty, loadData no longer re-requests the banner.
     */
    private List<String> images = new ArrayList<>();
    private  boolean isFirst = true;
    private LinearLayout llBannerListContainer;
    /**
     * Set once the banner has been started, so later showBanner calls return early and the banner
     * is configured only once.
     */
    private boolean mBannerShowed;
    private Activity mActivity;
    /**
     * Used directly by recordVideo, so it must be set before any path that records video is
     * reached.
     */
    private ProcessResultUtil mProcessResultUtil;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public void setmProcessResultUtil(ProcessResultUtil mProcessResultUtil) {
        this.mProcessResultUtil = mProcessResultUtil;
    }

    public MainTaskGrabbingVIewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public MainTaskGrabbingVIewHolder(Context context, ViewGroup parentView, int currentPosition, String lastName, int newsId, boolean needUmeng) {
        super(context, parentView, currentPosition, lastName, newsId, needUmeng);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_task_grabbing;
    }

    @Override
    public void loadData() {
        if (mRefreshView != null) {
            mRefreshView.initData();

        }
        // The banner is fetched only on the first load (or until it yields images); later calls
        // only refresh the list.
        if (images == null || images.size() == 0) {
            MainHttpUtil.getBannerTaskList(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // info holds one JSON object string per element; Arrays.toString joins them as
                    // "[a, b]", which parses as a single JSON array, e.g. {"{..}", "{..}"} becomes
                    // "[{..}, {..}]".
                    taskBannerBeans = JSON.parseArray(Arrays.toString(info), TaskBannerBean.class);
                    if (taskBannerBeans != null && taskBannerBeans.size() > 0) {
                        for (TaskBannerBean t :
                                taskBannerBeans) {
                            // Keeps images aligned index by index with taskBannerBeans for click
                            // handling.
                            images.add(t.getSlide_pic());
                        }
                        showBanner();
                    }
                }
            });
        }

    }

    /**
     * Starts the header banner at most once; with no images it hides the banner instead.
     */
    private void showBanner() {
        if (images == null || images.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        if (images == null) {
            return;
        }
        if (mBannerShowed) {
            return;
        }
        if (banner == null) {
            return;
        }
        // When the header container has a fixed positive height, that height is passed along with
        // the empty-state layout to the refresh view.
        if (llBannerListContainer.getLayoutParams().height > 0) {
            mRefreshView.setEmptyLayoutId(R.layout.view_no_data_local, llBannerListContainer.getLayoutParams().height);
        }
        if (mRefreshView.getVisibility() != View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        banner.setVisibility(View.VISIBLE);
        banner.setImages(images);
        mBannerShowed = true;
        // Circle indicator, autoplay, and 3000 ms between slides, i.e. three seconds per image.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.start();
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        // Declares a custom header before the header view is fetched and filled further down.
        mRefreshView.setHasCustomHeaderView(true);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<TaskBean>() {
            @Override
            public RefreshAdapter<TaskBean> getAdapter() {
                // The adapter is built lazily once and reused across refreshes; this holder
                // receives both item clicks and status-button clicks.
                if (mAdapter == null) {
                    mAdapter = new MainTaskGrabbingAdapter(mContext);
                    //设置item点击
                    mAdapter.setOnItemClickListener(MainTaskGrabbingVIewHolder.this);
                    //设置状态按钮点击
                    mAdapter.setClickStatusListener(MainTaskGrabbingVIewHolder.this);
                    mAdapter.setHasStableIds(true);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by the refresh view, and the callback hands the
                // response back to it for processData.
                MainHttpUtil.getTaskList(p, callback);
            }

            @Override
            public List<TaskBean> processData(String[] info) {
                // Same array-joining trick as the banner parse: the element strings are wrapped
                // into one JSON array before parsing into TaskBean objects.
                return JSON.parseArray(Arrays.toString(info), TaskBean.class);
            }

            @Override
            public void onRefreshSuccess(List<TaskBean> list, int listCount) {
                // A successful refresh makes both the list and the header title visible if they
                // are not already.
                if (mRefreshView.getVisibility() != View.VISIBLE) {
                    mRefreshView.setVisibility(View.VISIBLE);
                }
                if (titleTask.getVisibility() != View.VISIBLE) {
                    titleTask.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRefreshFailure() {
                // On failure only the list is made visible; the title keeps whatever visibility it
                // had.
                if (mRefreshView.getVisibility() != View.VISIBLE) {
                    mRefreshView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onLoadMoreSuccess(List<TaskBean> list, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        //设置banner
        View bannerTask = LayoutInflater.from(mContext).inflate(R.layout.view_header_task_banner, null);
        RecyclerViewHeader headerView = mRefreshView.getHeaderView();
        // Clearing the header first leaves the banner layout as its only child.
        headerView.removeAllViews();
        headerView.addView(bannerTask);
        banner = (Banner)bannerTask.findViewById(R.id.banner);
        titleTask = (TextView) bannerTask.findViewById(R.id.tv_task_grabbing_title);
        llBannerListContainer = (LinearLayout) bannerTask.findViewById(R.id.ll_task_banner);

        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Images are loaded only on the main thread; calls from other threads leave the
                // ImageView untouched. The cast requires mContext to be a MainActivity.
                if (Util.isOnMainThread()) {
                    ImgLoader.display((MainActivity)MainTaskGrabbingVIewHolder.this.mContext, (String) path, imageView);
                }
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Routing by slide URL: empty does nothing; digits only, e.g. "12", opens
                // SubjectActivity with id 12; "living" posts ShowMainLiveVideoEvent; anything else
                // opens in the web view.
                String slideUrl = taskBannerBeans.get(position).getSlide_url();
                if (TextUtils.isEmpty(slideUrl)) {
                    return;
                }
                if (TextUtils.isDigitsOnly(slideUrl)) {
                    SubjectActivity.forward(mContext, Integer.parseInt(slideUrl));
                } else if ("living".equals(slideUrl)) {
                    EventBus.getDefault().post(new ShowMainLiveVideoEvent());
                } else {
                    WebViewActivity.forward("抢任务页面轮播图", mContext, slideUrl, false);
                }
            }
        });

    }


    @Override
    public void release() {
        super.release();
        // Cancels in-flight requests by their tags, covering the list, banner and participation
        // calls this holder starts.
        MainHttpUtil.cancel("getTaskList");
        MainHttpUtil.cancel("getTaskBanner");
        MainHttpUtil.cancel("participateTask");
        // The adapter may not exist if the data helper never asked for it.
        if (mAdapter!=null)
            mAdapter.cancelAllTimers();

    }

    @Override
    public void onItemClick(TaskBean bean, int position) {

    }

    @Override
    public void clickItemView(int type, TaskBean bean, int position) {
        // theme_id is parsed as an int, so a non-numeric value throws NumberFormatException.
        SubjectActivity.forward(mContext, Integer.parseInt(bean.getTheme_id()));
    }

    @Override
    public void click(int statusRes, final TaskBean bean, int position) {
        L.e("click" + WordUtil.getString(statusRes));
        if (R.string.task_finish == statusRes) {//已结束
            showFinishDialog();
        } else if (R.string.task_out_date == statusRes) {//已过期
            showOutDateDialog();
        } else if (R.string.task_wait_finish == statusRes) {//待完成
            if (1 == (Integer.parseInt(bean.getType()))) {//视频类型
                showUnDoingDialog(Integer.parseInt(bean.getTheme_id()), WordUtil.getString(R.string.task_wait_finish_msg));

            } else if (2 == Integer.parseInt(bean.getType())) {//图片类型
                showUnDoingDialog(0, WordUtil.getString(R.string.task_wait_finish_msg));
            } else {
                WebViewActivity.forward("认证任务", mContext, Constants.TASK_CERTIFICATION);
            }
        } else if (R.string.task_checking == statusRes) {//审核中
            showCheckDialog();
        } else if (R.string.task_finished == statusRes) {//已完成
            showFInishGetPrizeDialog(bean.getMoney());
        } else if (R.string.task_now_get == statusRes) {//立即抢
            // A non-empty message makes showGetTask show a follow-up dialog after a successful
            // grab.
            showGetTask(bean.getId(), "恭喜您！成功抢到" + bean.getMoney() + "钻石任务，请在今天24:00前按要求上传并发布作品哦", Integer.parseInt(bean.getTheme_id()));
        } else if (R.string.task_now_participate == statusRes) {//立即参与
            // An empty message makes showGetTask go straight to recordVideo after a successful
            // participation.
            showGetTask(bean.getId(), "", Integer.parseInt(bean.getTheme_id()));
        } else if (R.string.task_certificate == statusRes) {//立即认证
            showCertification(bean.getId(), Constants.TASK_CERTIFICATION);
        } else if (R.string.task_time_fault == statusRes) {//未到开始时间
            showTimeDefaultDialog();
        } else if (R.string.task_number_man == statusRes) {//人数已满
            showNumberFullDialog();
        }


    }

    private void showNumberFullDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_number_man_msg));
    }

    //认证
    private void showCertification(String id, final String url) {
        // Two levels of result: the outer code must be 0 with a non-empty info, then info[0]
        // carries its own code and msg. Inner "0" opens the URL; any other code shows the inner
        // msg, or the outer msg if that is empty; a missing inner code does nothing.
        MainHttpUtil.participateTask(Integer.parseInt(id), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (!TextUtils.isEmpty(obj.getString("code"))) {
                        if ("0".equals(obj.getString("code"))) {
                            WebViewActivity.forward("认证任务", mContext, url);
                        } else {
                            if (!TextUtils.isEmpty(obj.getString("msg"))) {
                                ToastUtil.show(obj.getString("msg"));
                            } else {
                                ToastUtil.show(msg);
                            }

                        }
                    }

                }
            }
        });

    }

    private void showTimeDefaultDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_not_start));
    }

    private void showGetTask(String tid, final String msg, final int id) {
        // Same two-level result check as showCertification. On inner code "0" the list is reloaded
        // through notifyDate, then either the message dialog or the recorder follows; other codes
        // show the server message.
        MainHttpUtil.participateTask(Integer.parseInt(tid), new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (!TextUtils.isEmpty(obj.getString("code"))) {
                        String serverMsg = obj.getString("msg");
                        if ("0".equals(obj.getString("code"))) {
                            notifyDate();
                            if (!TextUtils.isEmpty(msg)) {
                                showUnDoingDialog(id, msg);
                            } else {
                                recordVideo();
                            }
                        } else {
                            ToastUtil.show(serverMsg);
                        }
                    }

                }
            }
        });

    }

    private void showFInishGetPrizeDialog(String money) {
        DialogUitl.showIKonwDialog(mContext, "您已完成该项任务，" + money + "钻石已入库，请查收哦");
    }

    private void showCheckDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_checking_msg));
    }

    /**
     * id 0 means the confirm button starts video recording; any other id opens that subject. Both
     * buttons close the dialog held in DialogUitl.dialogMsg.
     */
    private void showUnDoingDialog(final int id, String msg) {
        DialogUitl.showTwoButtonTipDialog(mContext, "", msg, "", WordUtil.getString(R.string.to_finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUitl.dialogMsg.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == 0) {
                    recordVideo();
                } else {
                    SubjectActivity.forward(mContext, id);
                }

                DialogUitl.dialogMsg.dismiss();
            }
        });
    }

    /**
     * 开启录制页面
     */
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs as the success action handed to requestPermissions by recordVideo.
            mContext.startActivity(new Intent(mContext, VideoRecordActivity.class));
        }
    };

    private void recordVideo() {
        // Asks for storage, camera and audio permissions, with mStartRunnable as the action to run
        // once they are granted.
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, mStartRunnable);
    }

    private void showOutDateDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_out_date_msg));
    }

    private void showFinishDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_finish_msg));
    }

    @Override
    public void showDetailRule(TaskBean bean, int position) {
        L.e("showDetailRule");
        // The task id is appended to the rule base URL, e.g. id "7" gives TASK_SUBJECT_RULE
        // followed by "7".
        String url = Constants.TASK_SUBJECT_RULE + bean.getId();
        WebViewActivity.forward("任务详细规则", mContext, url);

    }

    @Override
    public void notifyDate() {
        // Clears any items currently shown before initData reloads the list, so the refreshed rows
        // replace the old ones.
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            mAdapter.clearData();

        }
        mRefreshView.initData();
    }

    @Override
    public void guidView(TextView textView) {
        if (mActivity == null) {
        }
    }
}
