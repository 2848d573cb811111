/*
 * Shows a vertical list of winner entries for one key, the tag given to the constructor, inside a
 * CommonRefreshView that loads only when firstLoadData is called. The data helper set up in init
 * builds the adapter once, requests the whole list for that key, and turns the response strings
 * into WinnerPrizeBean items. Tapping an entry that carries a video id fetches that video and
 * opens it in the player.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.views.AbsFirstLoadViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainWinnerListAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.bean.WinnerPrizeBean;
import com.pelbelia.video.http.VideoHttpUtil;

import java.util.Arrays;
import java.util.List;

public class MainWinnerListViewHolder extends AbsFirstLoadViewHolder implements OnItemClickListener<WinnerPrizeBean> {

    private CommonRefreshView mRefreshView;
    private MainWinnerListAdapter mAdapter;
    /**
     * Holds the constructor's tag and is the only parameter sent with the list request, so each
     * instance shows the list for one key.
     */
    private String nameKey = "";

    public MainWinnerListViewHolder(Context context, ViewGroup parentView, String tag) {
        super(context, parentView,tag);
        nameKey = tag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_winnerlist_layout;
    }


    @Override
    public void firstLoadData() {
        // mRefreshView is assigned in init, so the null check skips loading if firstLoadData runs
        // before the view has been set up.
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshview);
        // Vertical, non-reversed list; pull-to-refresh is switched off below, so the
        // list loads only through firstLoadData and initData.
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setRefreshEnable(false);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<WinnerPrizeBean>() {
            @Override
            public RefreshAdapter<WinnerPrizeBean> getAdapter() {
                // The adapter is built on the first call and reused after that. This holder is
                // registered as its click listener, which routes taps to onItemClick.
                if (mAdapter == null) {
                    mAdapter = new MainWinnerListAdapter(mContext, 1);
                    mAdapter.setOnItemClickListener(MainWinnerListViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number p is not used, so every call requests the whole list for
                // nameKey.
                L.e(nameKey + "***loadData***");
                MainHttpUtil.getWinnerLevelUser(nameKey, callback);
            }

            @Override
            public List<WinnerPrizeBean> processData(String[] info) {
                // Arrays.toString wraps the strings in brackets and separates them with ", ", so
                // info {"{..}","{..}"} becomes "[{..}, {..}]". That text parses as a JSON array
                // when each element is a JSON object.
                return JSON.parseArray(Arrays.toString(info), WinnerPrizeBean.class);
            }

            // The four result callbacks do nothing here, so no extra work follows a load or a
            // failure.
            @Override
            public void onRefreshSuccess(List<WinnerPrizeBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<WinnerPrizeBean> list, int listCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void onItemClick(WinnerPrizeBean bean, int position) {

        // A tap on an item with no video, or whose video id is empty, is ignored.
        if (bean.getVideo() != null) {
            String videoId = bean.getVideo().getId();
            if (!TextUtils.isEmpty(videoId)) {
                playVideo(videoId);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // After the base release, cancels any pending request held under the tag
        // "getActivityLevelUser".
        MainHttpUtil.cancel("getActivityLevelUser");

    }

    private void playVideo(String videoId) {
        // The item carries only the video id, so the full video is fetched first. The player opens
        // only for code 0 with at least one entry, and only info[0] is parsed. On error only the
        // base handling runs and nothing opens.
        VideoHttpUtil.getVideo(videoId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    VideoBean bean = JSON.parseObject(info[0], VideoBean.class);
                    if (bean != null) {
                        VideoPlayActivity.forwardSingle(mContext, bean, false);
                    }
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
            }
        });
    }
}
