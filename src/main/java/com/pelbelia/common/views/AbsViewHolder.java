package com.pelbelia.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.interfaces.LifeCycleListener;

/**
 * A piece of screen with its own layout, placed into a parent view by its owner.
 * The constructor hands any extra arguments to {@link #processArguments(Object...)}, then inflates
 * {@link #getLayoutId()} (not yet attached) and calls {@link #init()}. The owner attaches it with
 * {@link #addToParent()} and may tie it to the activity's lifecycle with
 * {@link #subscribeActivityLifeCycle()}; {@link #release()} undoes that.
 */
public abstract class AbsViewHolder implements LifeCycleListener {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    public AbsViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        setup();
    }

    /**
     * processArguments runs first, so getLayoutId and init can use what it sets. It runs inside
     * the base constructor, so a subclass field with its own initializer is reset after it
     * returns.
     */
    public AbsViewHolder(Context context, ViewGroup parentView, Object... args) {
        mContext = context;
        mParentView = parentView;
        processArguments(args);
        setup();
    }

    private void setup() {
        // Inflated against the parent so its layout params apply, but not attached until
        // addToParent.
        mContentView = LayoutInflater.from(mContext).inflate(getLayoutId(), mParentView, false);
        // init runs before the subclass constructor body, so fields that body assigns are not yet
        // set.
        init();
    }

    /**
     * Receives the constructor's extra arguments before the layout is inflated. The base ignores
     * them.
     */
    protected void processArguments(Object... args) {
    }

    protected abstract int getLayoutId();

    /**
     * Looks up views and sets them up; runs at the end of the constructor.
     */
    public abstract void init();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Unchecked cast: a wrong target type throws ClassCastException where the caller assigns
        // the result.
        return (T) mContentView.findViewById(id);
    }

    /**
     * Adds the content view to the parent view given to the constructor (once).
     */
    public void addToParent() {
        if (mParentView == null || mContentView == null) {
            return;
        }
        ViewParent parent = mContentView.getParent();
        // Already in this parent, so nothing to do. A view in another parent is removed first,
        // since addView throws for a view that still has a parent.
        if (parent == mParentView) {
            return;
        }
        if (parent != null) {
            ((ViewGroup) parent).removeView(mContentView);
        }
        mParentView.addView(mContentView);
    }

    /**
     * Makes {@link #onResume()}, {@link #onPause()} and {@link #onDestroy()} follow the hosting
     * {@link AbsActivity}.
     */
    public void subscribeActivityLifeCycle() {
        // Only an AbsActivity context is followed; any other context leaves the holder
        // unsubscribed.
        if (mContext instanceof AbsActivity) {
            ((AbsActivity) mContext).addLifeCycleListener(this);
        }
    }

    /**
     * Stops following the activity's lifecycle. Subclasses also cancel their requests here.
     */
    public void release() {
        if (mContext instanceof AbsActivity) {
            ((AbsActivity) mContext).removeLifeCycleListener(this);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
