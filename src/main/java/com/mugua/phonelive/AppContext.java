package com.mugua.phonelive;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.utils.MyActivitysManager;
import com.pelbelia.phonelive.UnCeHandler;

/**
 * The app's Application. It is the context the common singletons (SpUtil, WordUtil, ToastUtil,
 * DpUtil, CommonAppConfig) read through {@link #sInstance}; it installs the crash handler, keeps
 * MyActivitysManager's list of open activities, and starts loading the server configuration
 * (login types, share texts) in the background.
 */
public class AppContext extends Application {

    /**
     * Null until onCreate runs, so the singletons that read it must not be used before then.
     */
    public static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since the singletons read the context through it. CommonAppConfig starts
        // afresh when this instance changes.
        sInstance = this;
        // UnCeHandler logs the crash, then hands it to the handler that was installed before it.
        Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
        // Registered in onCreate, before any activity exists, so every activity is tracked from
        // its creation.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Asynchronous; a failure only leaves the config unset (or the copy saved last time).
        CommonHttpUtil.getConfig(null);
    }

    /** Every created activity is tracked until it is destroyed, so clearAll() can close them. */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            MyActivitysManager.Instance().addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            MyActivitysManager.Instance().removeActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
