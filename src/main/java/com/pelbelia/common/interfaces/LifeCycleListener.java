package com.pelbelia.common.interfaces;

/**
 * Hears the lifecycle of an {@link com.pelbelia.common.activity.AbsActivity}: registered with
 * {@code AbsActivity.addLifeCycleListener}, called from the activity's own onResume, onPause and
 * onDestroy.
 */
public interface LifeCycleListener {

    /**
     * Each method runs from the activity's matching callback, on the main thread.
     */
    void onResume();

    void onPause();

    void onDestroy();
}
