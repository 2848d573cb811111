/*
 * Holds a one-shot flag that subclasses can check before loading data in firstLoadData, and shows
 * or hides the inherited mContentView by attaching it to or detaching it from mParentView.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class AbsFirstLoadViewHolder extends AbsViewHolder {

    /**
     * Starts true, and only ismFirstLoadData clears it.
     */
    protected boolean mFirstLoadData = true;

    public AbsFirstLoadViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public AbsFirstLoadViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    public abstract void firstLoadData();

    /**
     * Returns true only on the first call, then false afterwards.
     */
    protected boolean ismFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }


    public void visible() {
        // Android's addView throws if the view already has a parent, so it is detached from any
        // parent first; a repeat call re-adds it as the last child.
        ViewParent parent = mContentView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mContentView);
        }
        if (mParentView != null) {
            mParentView.addView(mContentView);
        }
    }


    public void inVisible() {
        ViewParent parent = mContentView.getParent();
        // Removes the view only from mParentView; a view under any other parent stays attached.
        if (parent != null) {
            if (parent == mParentView) {
                if (mContentView != null) {
                    mParentView.removeView(mContentView);
                }
            }
        }
    }


}
