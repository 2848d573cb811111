package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * A page of {@link AbsNormalParentViewHolder}. The parent creates it when its page is first shown
 * and calls {@link #loadData()} each time the page is shown.
 */
public abstract class AbsNormalChildViewHolder extends AbsViewHolder {

    public AbsNormalChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public AbsNormalChildViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    /**
     * Loads (or reloads) the page's data.
     */
    public abstract void loadData();

    /**
     * Whether this page is the one currently shown; the pages do not read it.
     */
    public void setShowed(boolean showed) {
    }
}
