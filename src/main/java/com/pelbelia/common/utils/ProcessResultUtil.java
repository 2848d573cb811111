/*
 * Checks each permission against the activity and runs the action directly when none is missing.
 * Otherwise it sends the request through a headless framework fragment, whose
 * onRequestPermissionsResult decides whether the action runs. The fragment is found or added by
 * tag, so one instance per activity carries the pending action.
 */
package com.pelbelia.common.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: {@link #requestPermissions(String[], Runnable)} runs the action at once when
 * every permission is granted; otherwise it asks for the missing ones and runs the action when all
 * of them are granted (a refusal shows a toast and drops the action).
 */
public class ProcessResultUtil {

    private static final String TAG = "ProcessResultFragment";
    private static final int REQUEST_CODE = 0x1ead;

    private final FragmentActivity mActivity;

    public ProcessResultUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public void requestPermissions(String[] permissions, Runnable runnable) {
        // With a null activity or permission list nothing happens, and the action is dropped.
        if (mActivity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // A finishing or destroyed activity cannot host the fragment, so the action is dropped
        // silently here.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        FragmentManager fm = mActivity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before it asks for permissions below.
            fm.executePendingTransactions();
        }
        // Only one action is kept, so a second request made before the answer replaces the first.
        fragment.mRunnable = runnable;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Headless fragment that receives the permission answer.
     */
    public static class PermissionFragment extends Fragment {
        Runnable mRunnable;

        public PermissionFragment() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Runnable runnable = mRunnable;
            mRunnable = null;
            // A null or empty result, as when the request is interrupted, counts as refused.
            boolean all = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                // Example: results {GRANTED, DENIED} stop at the second entry and leave all false.
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        all = false;
                        break;
                    }
                }
            }
            if (all) {
                if (runnable != null) {
                    runnable.run();
                }
            } else {
                ToastUtil.show("请在设置中开启所需的权限");
            }
        }
    }
}
