/*
 * Shown after a first registration to offer users to follow. main() loads the list once with
 * getRecommend and shows either the list or an empty text. Follow sends the checked ids from the
 * adapter; only a code 0 reply, or the skip button, moves on to MainActivity. The showInvite flag
 * this screen was started with is passed on unchanged, and the screen finishes when it hands over.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainRecommendAdapter;
import com.pelbelia.main.bean.RecommendBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * After a first registration: pick recommended users and follow them (or skip), then the main
 * screen opens.
 */
public class RecommendActivity extends AbsActivity implements View.OnClickListener {

    private static final String EXTRA_SHOW_INVITE = "showInvite";

    /**
     * Read once in main() and passed to MainActivity.forward so the invite screen can open there.
     */
    private boolean mShowInvite;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    /**
     * Null until a non-empty list arrives; follow() treats null as nothing checked.
     */
    private MainRecommendAdapter mAdapter;

    public static void forward(Context context, boolean showInvite) {
        context.startActivity(new Intent(context, RecommendActivity.class).putExtra(EXTRA_SHOW_INVITE, showInvite));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void main() {
        super.main();
        mShowInvite = getIntent().getBooleanExtra(EXTRA_SHOW_INVITE, false);
        mRecyclerView = (RecyclerView) findViewById(R.id.recommend_recyclerView);
        mEmptyView = (TextView) findViewById(R.id.tv_recommend_empty);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.btn_recommend_follow).setOnClickListener(this);
        findViewById(R.id.btn_recommend_skip).setOnClickListener(this);
        MainHttpUtil.getRecommend(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Arrays.toString joins the info strings into one bracketed, comma-separated text
                // that fastjson parses as a single array. For example, the two entries {..} and
                // {..} become [{..}, {..}].
                List<RecommendBean> list = JSON.parseArray(Arrays.toString(info), RecommendBean.class);
                if (list != null && list.size() > 0) {
                    mAdapter = new MainRecommendAdapter(mContext, list);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_recommend_follow) {
            follow();
        } else if (id == R.id.btn_recommend_skip) {
            goMain();
        }
    }

    private void follow() {
        // An empty string, whether from a missing adapter or from no checked rows, shows a hint
        // instead of sending a request.
        String uids = mAdapter == null ? "" : mAdapter.getCheckedUid();
        if (TextUtils.isEmpty(uids)) {
            ToastUtil.show(getString(R.string.main_recommend_none));
            return;
        }
        MainHttpUtil.recommendFollow(uids, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Only an accepted follow leaves the screen; on failure the user stays and can
                    // retry or skip.
                    goMain();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void goMain() {
        MainActivity.forward(mContext, mShowInvite);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels by the tags of both requests before the base teardown.
        MainHttpUtil.cancel("getRecommend");
        MainHttpUtil.cancel("recommendFollow");
        super.onDestroy();
    }
}
