package com.pelbelia.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities (AppContext adds each on create and removes it on destroy) so that all
 * of them can be closed at once, e.g. when the user leaves the login screen.
 */
public class MyActivitysManager {

    private static MyActivitysManager sInstance;
    /**
     * Weak references keep the list from holding a destroyed activity alive. Cleared entries are
     * pruned in removeActivity.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private MyActivitysManager() {
    }

    public static synchronized MyActivitysManager Instance() {
        if (sInstance == null) {
            sInstance = new MyActivitysManager();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Adding the same activity twice is ignored; the comparison is by identity.
        for (WeakReference<Activity> ref : mActivities) {
            if (ref.get() == activity) {
                return;
            }
        }
        mActivities.add(new WeakReference<>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // This also drops entries whose activity has already been collected.
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** Finishes every tracked activity and forgets them. */
    public void clearAll() {
        // Snapshots and clears the list under the lock, then calls finish outside it, so the list
        // is never iterated while it changes.
        List<Activity> open = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<Activity> ref : mActivities) {
                Activity a = ref.get();
                if (a != null) {
                    open.add(a);
                }
            }
            mActivities.clear();
        }
        for (Activity a : open) {
            // Activities already finishing are skipped.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
