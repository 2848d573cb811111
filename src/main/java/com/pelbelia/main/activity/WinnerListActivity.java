/*
 * Shows the winners of one subject as a tabbed pager with one page per prize level. main() fetches
 * the subject by the id in the intent. showLevels builds an empty FrameLayout, a title and a key
 * for each level whose key is not empty. loadPage fills a page with a MainWinnerListViewHolder the
 * first time that page is shown. mViewList, mKeys and mViewHolders share the same indexes, so
 * pager position n maps to the nth kept level.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.PrizeInfoBean;
import com.pelbelia.main.bean.SubjectBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.PagerTabs;
import com.pelbelia.main.views.MainWinnerListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The winners of an ended subject: one page per prize level of the subject, each a
 * MainWinnerListViewHolder for that level's key, loaded the first time its page is shown.
 */
public class WinnerListActivity extends AbsActivity {

    private static final String EXTRA_SUBJECT_ID = "subjectId";

    private int mSubjectId;
    private ViewPager mViewPager;
    /**
     * Page containers, parallel to mKeys; both lists only grow, in showLevels.
     */
    private final List<FrameLayout> mViewList = new ArrayList<>();
    private final List<String> mKeys = new ArrayList<>();
    /**
     * One slot per page, each null until its page is loaded. The whole array stays null while
     * there are no pages.
     */
    private MainWinnerListViewHolder[] mViewHolders;

    public static void forward(Context context, int subjectId) {
        context.startActivity(new Intent(context, WinnerListActivity.class).putExtra(EXTRA_SUBJECT_ID, subjectId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_winner_list;
    }

    @Override
    protected void main() {
        super.main();
        // The id is 0 if the extra is missing and is sent to the server as it is.
        mSubjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        MainHttpUtil.getSubject(mSubjectId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or empty info shows the message and leaves the pager without an
                // adapter.
                if (code != 0 || info == null || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                SubjectBean bean = JSON.parseObject(info[0], SubjectBean.class);
                if (bean != null) {
                    showLevels(bean.getPrize_info());
                }
            }
        });
    }

    private void showLevels(List<PrizeInfoBean> levels) {
        List<String> titles = new ArrayList<>();
        if (levels != null) {
            for (PrizeInfoBean level : levels) {
                // Levels without a key are dropped, so titles, keys and pages stay the same
                // length. For example, levels A, one without a key, and C become two pages, A and
                // C.
                if (level == null || TextUtils.isEmpty(level.getKey())) {
                    continue;
                }
                titles.add(level.getName());
                mKeys.add(level.getKey());
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mViewList.add(frameLayout);
            }
        }
        // With no usable level the empty text shows and mViewHolders stays null, so loadPage does
        // nothing.
        if (mKeys.isEmpty()) {
            findViewById(R.id.tv_winner_empty).setVisibility(View.VISIBLE);
            return;
        }
        mViewHolders = new MainWinnerListViewHolder[mKeys.size()];
        if (mKeys.size() > 1) {
            // Asks the pager to keep every other page around; for example, 4 levels give a limit
            // of 3.
            mViewPager.setOffscreenPageLimit(mKeys.size() - 1);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        new PagerTabs(mContext, mViewPager, (LinearLayout) findViewById(R.id.indicator),
                titles.toArray(new String[0]), 0, new PagerTabs.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                loadPage(position);
            }
        });
        // Loads the starting page directly; later pages load through onPageSelected.
        loadPage(mViewPager.getCurrentItem());
    }

    private void loadPage(int position) {
        // Ignores calls made before the pages exist or with a position outside them.
        if (mViewHolders == null || position < 0 || position >= mViewHolders.length) {
            return;
        }
        MainWinnerListViewHolder vh = mViewHolders[position];
        // Each holder is built and loaded only once, so going back to a page does not reload it.
        if (vh == null) {
            vh = new MainWinnerListViewHolder(mContext, mViewList.get(position), mKeys.get(position));
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
            vh.firstLoadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases only the holders that were created, since pages never visited stay null.
        if (mViewHolders != null) {
            for (MainWinnerListViewHolder vh : mViewHolders) {
                if (vh != null) {
                    vh.release();
                }
            }
        }
        super.onDestroy();
    }
}
