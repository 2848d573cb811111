/*
 * Hands a ViewPager a fixed set of prebuilt views: instantiateItem attaches a position's view and
 * returns the view itself as the page key, isViewFromObject matches keys by identity, and
 * destroyItem detaches the view again.
 */
package com.pelbelia.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that are ready-made views, one per position.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> mViewList;

    public ViewPagerAdapter(List<? extends View> viewList) {
        // Copied, so later edits to the caller's list leave the page count unchanged.
        mViewList = viewList != null ? new ArrayList<View>(viewList) : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view that still has another parent is removed from it first, because adding a view
        // that already has a parent throws.
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
