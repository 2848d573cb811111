package com.pelbelia.main.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.interfaces.onTransparentChangeListener;
import com.pelbelia.main.utils.PagerTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-screen tab whose pages sit in a ViewPager (id viewPager) with a row of title tabs
 * (id indicator) and, optionally, an AppBarLayout (id app_bar_layout). Each page is an empty
 * FrameLayout in {@link #mViewList}; the subclass creates the page's holder in
 * {@link #loadPageData(int)}, which runs for the current page in {@link #loadData()} and for every
 * page selected afterwards.
 * <p>
 * Fields set in init() have no initializers: init() runs inside the super constructor, and an
 * initializer would run after it and undo the assignment.
 */
public abstract class AbsMainHomeParentViewHolder extends AbsViewHolder {

    protected ViewPager mViewPager;
    protected List<FrameLayout> mViewList;
    protected AbsMainHomeChildViewHolder[] mViewHolders;
    protected AppBarLayout mAppBarLayout;
    /**
     * Subclasses read this when telling pages whether they are shown.
     */
    protected boolean mShowed;
    private onTransparentChangeListener mOnTransparentChangeListener;

    public AbsMainHomeParentViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
        // Null when the layout has no such view. Nothing in this class reads it.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        int pageCount = getPageCount();
        mViewList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        // Indexed by page position. An entry stays null until loadPageData creates that page's
        // holder.
        mViewHolders = new AbsMainHomeChildViewHolder[pageCount];
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps every page alive, so holders added to the containers are never torn down by
        // swiping. A single page needs no limit.
        if (pageCount > 1) {
            mViewPager.setOffscreenPageLimit(pageCount - 1);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        String[] titles = getTitles();
        // The instance need not be kept, because the pager and the tab views hold its listeners. A
        // width of 0 lets the tabs share the row equally.
        new PagerTabs(mContext, mViewPager, (LinearLayout) findViewById(R.id.indicator), titles, 0,
                new PagerTabs.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Runs on every selection, including a return to a page that was already
                        // created, which reloads that page.
                        loadPageData(position);
                        if (mOnTransparentChangeListener != null) {
                            mOnTransparentChangeListener.show(position);
                        }
                    }
                });
    }

    /**
     * Loads the page currently shown.
     */
    public void loadData() {
        if (mViewPager != null) {
            // The starting page is never reported as selected, so it is loaded here.
            loadPageData(mViewPager.getCurrentItem());
        }
    }

    public void setShowed(boolean showed) {
        mShowed = showed;
    }

    public void setOnTransparentChangeListener(onTransparentChangeListener listener) {
        mOnTransparentChangeListener = listener;
    }

    @Override
    public void release() {
        super.release();
        // Page holders are not released here. MainHomeViewHolder releases its own.
        mOnTransparentChangeListener = null;
    }

    protected abstract void loadPageData(int position);

    protected abstract String[] getTitles();

    protected abstract int getPageCount();
}
