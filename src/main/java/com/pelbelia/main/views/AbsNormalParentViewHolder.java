package com.pelbelia.main.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.PagerTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen part whose pages sit in a ViewPager (id viewPager) under a row of title tabs
 * (id indicator). Each page is an empty FrameLayout in {@link #mViewList}; the subclass creates
 * the page's holder in {@link #loadPageData(int)}, which runs for the current page in
 * {@link #loadData()} and for every page selected afterwards.
 * <p>
 * Fields set in init() have no initializers: init() runs inside the super constructor, and an
 * initializer would run after it and undo the assignment.
 */
public abstract class AbsNormalParentViewHolder extends AbsViewHolder {

    protected ViewPager mViewPager;
    protected List<FrameLayout> mViewList;
    protected AbsNormalChildViewHolder[] mViewHolders;
    /**
     * Stays 0 unless setWidth runs before init() reads it. With 0, the tabs share the row equally.
     */
    private int mTabWidth;

    public AbsNormalParentViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
        int pageCount = getPageCount();
        mViewList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        // Indexed by page position. An entry is null until its page is first loaded.
        mViewHolders = new AbsNormalChildViewHolder[pageCount];
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps every page alive, so holders added to the containers survive swiping. A single
        // page needs no limit.
        if (pageCount > 1) {
            mViewPager.setOffscreenPageLimit(pageCount - 1);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        // getTitles may call setWidth, so the width is read after it.
        String[] titles = getTitles();
        new PagerTabs(mContext, mViewPager, (LinearLayout) findViewById(R.id.indicator), titles, mTabWidth,
                new PagerTabs.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Runs on every selection, so returning to a page reloads it.
                        loadPageData(position);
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

    /**
     * Whether this part is shown; a subclass passes it on to its pages.
     */
    public void setShowed(boolean showed) {
    }

    /**
     * The width in pixels shared by the title tabs.
     */
    protected void setWidth(int px) {
        // Only affects the tabs if called before init() builds them, for example from getTitles().
        // Later calls change nothing.
        mTabWidth = px;
    }

    /**
     * Releases the page holders created so far.
     */
    @Override
    public void release() {
        super.release();
        // An entry is null for every page that was never shown.
        if (mViewHolders != null) {
            for (AbsNormalChildViewHolder vh : mViewHolders) {
                if (vh != null) {
                    vh.release();
                }
            }
        }
    }

    protected abstract String[] getTitles();

    protected abstract int getPageCount();

    protected abstract void loadPageData(int position);
}
