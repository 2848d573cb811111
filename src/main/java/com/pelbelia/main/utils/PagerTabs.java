package com.pelbelia.main.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.custom.MyViewPager;

/**
 * Joins a ViewPager with a row of text tabs: one TextView per title is added to the indicator
 * (when there is one), a tap on a tab shows its page, and each page change highlights its tab and
 * is reported to the listener.
 */
public final class PagerTabs {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#FFF95864");
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");

    private final TextView[] mTabs;

    /**
     * @param tabWidthPx total width shared by the tabs, 0 to let them share the row equally
     */
    public PagerTabs(Context context, final ViewPager viewPager, LinearLayout indicator, String[] titles,
                     int tabWidthPx, final OnPageSelectedListener listener) {
        // Null titles give zero tabs, and select() then has nothing to highlight.
        int count = titles == null ? 0 : titles.length;
        mTabs = new TextView[count];
        // Without an indicator no tabs are built, so mTabs holds only nulls and select() skips
        // them.
        if (indicator != null) {
            // Clears earlier tabs, so building again on the same indicator replaces the row
            // instead of adding to it.
            indicator.removeAllViews();
            for (int i = 0; i < count; i++) {
                TextView tab = new TextView(context);
                tab.setText(titles[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LinearLayout.LayoutParams lp;
                if (tabWidthPx > 0) {
                    // Each tab gets an equal share, rounded down. For example, 1000 px over 3 tabs
                    // gives 333 px each, and 1 px is left over. count is at least 1 inside this
                    // loop.
                    lp = new LinearLayout.LayoutParams(tabWidthPx / count, LinearLayout.LayoutParams.MATCH_PARENT);
                } else {
                    // Zero width with weight 1 makes the tabs split the row's width equally.
                    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
                final int position = i;
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            // The tab is highlighted later through onPageSelected. Tapping the
                            // page already shown changes nothing.
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                indicator.addView(tab, lp);
                mTabs[i] = tab;
            }
        }
        if (viewPager != null) {
            ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    select(position);
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            // MyViewPager dispatches to a list of listeners; a plain r7 ViewPager holds one.
            if (viewPager instanceof MyViewPager) {
                ((MyViewPager) viewPager).addOnPageChangeListener(pageListener);
            } else {
                viewPager.setOnPageChangeListener(pageListener);
            }
            // ViewPager does not report the page it starts on, so it is highlighted here. The
            // listener is not told about it.
            select(viewPager.getCurrentItem());
        }
    }

    /**
     * Highlights the tab of the given page.
     */
    public void select(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] != null) {
                // A position with no tab leaves every tab unhighlighted.
                mTabs[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
                mTabs[i].setSelected(i == position);
            }
        }
    }
}
