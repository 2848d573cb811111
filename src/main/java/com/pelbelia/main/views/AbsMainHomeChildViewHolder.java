package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * A page of a main-screen tab (a page of {@link AbsMainHomeParentViewHolder}). The parent creates
 * it when its page is first shown and calls {@link #loadData()} each time the page is shown.
 */
public abstract class AbsMainHomeChildViewHolder extends AbsViewHolder {

    /**
     * The parent sets this to true only for the page currently shown, and only while the parent
     * itself is shown.
     */
    protected boolean mShowed;

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    /**
     * Loads (or reloads) the page's data.
     */
    public abstract void loadData();

    /**
     * Whether this page is the one currently shown.
     */
    public void setShowed(boolean showed) {
        mShowed = showed;
    }

    /**
     * Whether this page is currently being watched for analytics; nothing reads it (its parent
     * counts the page switches itself).
     */
    public void setMobClickAgent(boolean watch) {
    }
}
