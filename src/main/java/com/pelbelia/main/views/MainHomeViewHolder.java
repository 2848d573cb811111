/*
 * Supplies the two-page home tab to AbsMainHomeParentViewHolder: its titles and page count feed
 * the parent's init(). loadPageData, which the parent calls for the current page and on each page
 * selection, builds the page's holder on first use, marks only that page as shown and reloads it.
 * setShowed and release pass the tab's visibility and teardown on to the holders created so far.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbelia.common.utils.StaticUtils;
import com.pelbelia.main.R;

/**
 * The home tab of MainActivity: page 0 is the follow feed, page 1 the local feed. Each page's
 * holder is created the first time the page is shown, and reloaded each time it is shown.
 */
public class MainHomeViewHolder extends AbsMainHomeParentViewHolder {

    public static final int PAGE_FOLLOW = 0;

    public MainHomeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home;
    }

    @Override
    protected String[] getTitles() {
        return new String[]{
                mContext.getString(R.string.main_home_follow),
                mContext.getString(R.string.main_home_local)};
    }

    @Override
    protected int getPageCount() {
        return 2;
    }

    @Override
    protected void loadPageData(int position) {
        // Ignores a call made before init() has built the array, and any position outside 0..1.
        if (mViewHolders == null || position < 0 || position >= mViewHolders.length) {
            return;
        }
        AbsMainHomeChildViewHolder vh = mViewHolders[position];
        // Only on the first visit is the holder built into its page's container, added to it and
        // subscribed to the activity lifecycle; later visits reuse it and just reload.
        if (vh == null) {
            FrameLayout container = mViewList.get(position);
            // Any position other than PAGE_FOLLOW, which the guard limits to 1, becomes the local
            // page.
            if (position == PAGE_FOLLOW) {
                vh = new MainFollowHomeViewHolder(mContext, container);
            } else {
                vh = new MainHomeLocalViewHolder(mContext, container);
            }
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        for (int i = 0; i < mViewHolders.length; i++) {
            if (mViewHolders[i] != null) {
                // A page counts as shown only while the tab itself is shown; for example, with
                // mShowed false, selecting page 1 sets both holders to false.
                mViewHolders[i].setShowed(mShowed && i == position);
            }
        }
        // 1 counts the follow feed, 3 the local feed.
        StaticUtils.INSTANCE.staticViewClick(position == PAGE_FOLLOW ? 1 : 3, mContext);
        vh.loadData();
    }

    @Override
    public void setShowed(boolean showed) {
        super.setShowed(showed);
        // Pages not built yet have null slots and are skipped; loadPageData sets their flag when
        // it creates them.
        if (mViewHolders != null && mViewPager != null) {
            int current = mViewPager.getCurrentItem();
            for (int i = 0; i < mViewHolders.length; i++) {
                if (mViewHolders[i] != null) {
                    mViewHolders[i].setShowed(showed && i == current);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (mViewHolders != null) {
            for (AbsMainHomeChildViewHolder vh : mViewHolders) {
                if (vh != null) {
                    vh.release();
                }
            }
        }
    }
}
