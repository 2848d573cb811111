/*
 * Shows a two-column grid of videos from VideoHttpUtil.getLocalVideo below a banner header that is
 * filled from MainHttpUtil.getBannerTaskList. init wires the CommonRefreshView, adapter, paging
 * helper and banner; loadData then requests the banner (only while no images are held) and starts
 * the list load, and the two requests run independently. A tapped video opens VideoPlayActivity,
 * which finds the list and a paging helper stored in VideoStorge under mKey. A tapped banner goes
 * to SubjectActivity, to a live-video event or to a web page, depending on its slide_url. release
 * stops paging, the pending request and banner autoplay.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.event.ShowMainLiveVideoEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.L;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.SubjectActivity;
import com.pelbelia.main.adapter.MainHomeLocalAdapter;
import com.pelbelia.main.bean.TaskBannerBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地视频视图
 */
public class MainHomeLocalViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<VideoBean>,MainHomeLocalAdapter.clickListener {

    private Banner mBanner;
    /**
     * Set once the banner has been started, so later showBanner calls return early instead of
     * resetting images and restarting it.
     */
    private boolean mBannerShowed;
    private CommonRefreshView mRefreshView;
    private MainHomeLocalAdapter mAdapter;
    /**
     * Built from hashCode, so each holder instance gets its own VideoStorge slot; onRefreshSuccess
     * and onItemClick both use it, which lets the player read the list this grid shows.
     */
    private String mKey;
    private VideoScrollDataHelper mVideoScrollDataHelper;
    /**
     * Kept parallel to images: images.get(i) is the slide_pic of taskBannerBeans.get(i), so a
     * banner position indexes straight into this list.
     */
    private List<TaskBannerBean> taskBannerBeans = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    public MainHomeLocalViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public MainHomeLocalViewHolder(Context context, ViewGroup parentView, int liveType, String type, int liveClassPosition, boolean hotLive) {
        super(context, parentView, liveType, type, liveClassPosition, hotLive);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_local;
    }

    @Override
    public void init() {
        mKey = "videoLocalVideo" + hashCode();
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setItemCount(10);
        // A custom header is needed because the banner layout is put into the header view further
        // down.
        mRefreshView.setHasCustomHeaderView(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2,GridLayoutManager.VERTICAL,false);
        mRefreshView.setLayoutManager(layoutManager);
        mAdapter = new MainHomeLocalAdapter(mContext);
        mAdapter.setListener(this);
        ItemDecoration itemDecoration = new ItemDecoration(mContext,0,5,0);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(itemDecoration);
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            @Override
            public RefreshAdapter<VideoBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number that CommonRefreshView asks for.
                VideoHttpUtil.getLocalVideo(p, callback);
            }

            @Override
            public List<VideoBean> processData(String[] info) {
                // info holds one JSON object string per item; Arrays.toString wraps them as "[a,
                // b]", which is a JSON array that fastjson turns into VideoBean objects, e.g. two
                // strings give a list of two videos.
                return JSON.parseArray(Arrays.toString(info), VideoBean.class);
            }

            @Override
            public void onRefreshSuccess(List<VideoBean> list, int listCount) {
                // The adapter's list is stored under mKey, so it also holds the pages loaded later.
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
        // Issues the same request as the grid, so the player can page through the same feed after
        // the pages already loaded.
        mVideoScrollDataHelper = new VideoScrollDataHelper() {
            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getLocalVideo(p, callback);
            }
        };
        View view_head = LayoutInflater.from(mContext).inflate(R.layout.item_main_home_local_head,null);
        RecyclerViewHeader header = mRefreshView.getHeaderView();
        // Clears the header first so the inflated head layout is its only child.
        header.removeAllViews();
        header.addView(view_head);
        mBanner = (Banner) view_head.findViewById(R.id.banner);
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // 仅在主线程加载图片
                if (Util.isOnMainThread()) {
                    ImgLoader.display(((MainActivity)mContext), (String) path, imageView);
                }
            }
        });
        L.e("头布局的高度"+mBanner.getLayoutParams().height);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position is taken as an index into taskBannerBeans, which holds only because
                // images was built from it in the same order.
                String slide_url = taskBannerBeans.get(position).getSlide_url();
                if (TextUtils.isEmpty(slide_url)) {
                    return;
                }
                // A slide_url made only of digits is treated as a subject id, e.g. "12" opens
                // SubjectActivity with 12; "living" posts an event instead, and any other value is
                // opened as a web page.
                if (TextUtils.isDigitsOnly(slide_url)) {
                    SubjectActivity.forward(mContext, Integer.parseInt(slide_url));
                } else {
                    if ("living".equals(slide_url)) {//如果是正在直播的视频轮播图
                        EventBus.getDefault().post(new ShowMainLiveVideoEvent());
                    } else {
                        WebViewActivity.forward("本地视频轮播图网页", mContext, slide_url, false);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(VideoBean bean, int position) {
        // Falls back to page 1 without a refresh view; otherwise passes how many pages the grid
        // has loaded.
        int p = 1;
        if (mRefreshView != null) {
            p = mRefreshView.getPageCount();
        }
        // The helper is registered under the same key as the list before the player starts.
        VideoStorge.getInstance().putDataHelper(mKey, mVideoScrollDataHelper);
        VideoPlayActivity.forward(mContext, position, mKey, p);
    }

    /**
     * 显示轮播图
     */
    private void showBanner() {
        L.e("显示banner");
        // With no banner images the header is hidden, so the grid does not keep empty space for
        // it.
        if (images == null || images.size() == 0) {
            mRefreshView.getHeaderView().setVisibility(View.GONE);
            return;
        }
        if (mBanner == null) {
            mRefreshView.getHeaderView().setVisibility(View.GONE);
            return;
        }
        if (mBannerShowed) {
            return;
        }
        if (mBanner == null) {
            mRefreshView.getHeaderView().setVisibility(View.GONE);
            return;
        }
        // Heights of MATCH_PARENT or WRAP_CONTENT are negative constants, so only a fixed pixel
        // height is passed to the empty layout.
        if(mBanner.getLayoutParams().height>0){//空数据布局留出轮播图的高度
            mRefreshView.setEmptyLayoutId(R.layout.view_no_data_local,mBanner.getLayoutParams().height);
        }
        mRefreshView.getHeaderView().setVisibility(View.VISIBLE);
        mBannerShowed = true;
        // Images must be set before start, which begins display and autoplay.
        mBanner.setImages(images);
        mBanner.start();
    }
    @Override
    public void loadData() {
        // The banner request is sent only while images is empty; after one successful fill, later
        // loadData calls only reload the list.
        if (images == null || images.size() == 0){
            MainHttpUtil.getBannerTaskList(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Parsed the same way as the video pages, by joining the JSON object strings
                    // into one array.
                    taskBannerBeans = JSON.parseArray(Arrays.toString(info), TaskBannerBean.class);
                    // A null or empty result skips showBanner, so the header is left as it is.
                    if (taskBannerBeans != null && taskBannerBeans.size() > 0) {
                        for (TaskBannerBean taskBannerBean : taskBannerBeans) {
                            images.add(taskBannerBean.getSlide_pic());
                        }
                        showBanner();
                    }
                }
            });
        }
        // The list load starts at once and does not wait for the banner request, so the banner may
        // appear after the list.
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void release() {
        // Clearing the helper and cancelling the "getLocalVideo" request stops late responses from
        // reaching a released holder; the banner's autoplay timer is stopped too.
        mVideoScrollDataHelper = null;
        VideoHttpUtil.cancel("getLocalVideo");
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void clickItemListener(VideoBean video, int pos) {
        // Routes the adapter's own click callback to the same path as onItemClick.
        onItemClick(video, pos);
    }
}
