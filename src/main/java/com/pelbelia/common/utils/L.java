/*
 * Logs at error level under one fixed tag, and null prints as "null".
 */
package com.pelbelia.common.utils;

import android.util.Log;

/**
 * Log shortcut.
 */
public class L {
    private static final String TAG = "log";

    public static void e(String s) {
        Log.e(TAG, String.valueOf(s));
    }
}
