/*
 * Registers one internal listener with the base ViewPager and fans each page event out, first to
 * the classic listener and then to the added ones in the order they were added. While swiping is
 * off, both touch overrides return false without asking the base class, so the pager neither
 * intercepts a drag from its children nor handles one itself; setCurrentItem from code is
 * untouched.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose swiping can be turned off ({@link #setCanScroll(boolean)}; pages then change
 * only through code) and that takes several page change listeners
 * ({@link #addOnPageChangeListener(OnPageChangeListener)}), which this support library's
 * ViewPager lacks.
 */
public class MyViewPager extends ViewPager {

    private boolean mCanScroll = true;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is needed here because this class overrides setOnPageChangeListener: the plain
        // call would store the dispatcher as mListener, and it would then call itself for every
        // event.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : listeners()) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : listeners()) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : listeners()) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Null and a listener already in the list are ignored, so a listener added twice still
        // hears each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Sets the one listener of the classic API; those added with addOnPageChangeListener stay.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * A fresh copy is built for each event, so a listener that adds another while being called
     * doesn't disturb the loop; the new one hears events from the next one on.
     */
    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(mListeners.size() + 1);
        if (mListener != null) {
            all.add(mListener);
        }
        all.addAll(mListeners);
        return all;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, this returns false without calling super, so children keep every
        // touch.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
