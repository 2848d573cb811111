/*
 * Shows a short toast from any thread, always creating it on the main looper with the application
 * context.
 */
package com.pelbelia.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mugua.phonelive.AppContext;

/**
 * Short toasts on the application context; null or empty texts are ignored.
 */
public class ToastUtil {

    public static void show(final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Off the main thread the toast is posted to a main-looper Handler, because Toast needs a
        // looper thread to show.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.sInstance, s, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.sInstance, s, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
