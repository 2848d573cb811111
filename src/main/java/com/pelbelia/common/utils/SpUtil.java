package com.pelbelia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mugua.phonelive.AppContext;

/**
 * The app's key/value store: the SharedPreferences file "SharedPreferences". Missing strings read
 * as "", missing booleans as false.
 */
public class SpUtil {

    public static final String FILE_NAME = "SharedPreferences";

    private static SpUtil sInstance;

    private SpUtil() {
    }

    public static synchronized SpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtil();
        }
        return sInstance;
    }

    /** Looked up on each use, so it always belongs to the running Application. */
    private SharedPreferences sp() {
        // Private mode keeps the file readable by this app only.
        return AppContext.sInstance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sp().getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply writes to disk in the background. A read right after it already sees the new
        // value.
        sp().edit().putString(key, value).apply();
    }

    /** The values of several keys, in the order asked ("" for a missing key). */
    public String[] getMultiStringValue(String... keys) {
        SharedPreferences sp = sp();
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // One preferences object serves all keys. A key holding a non-string value makes
            // getString throw.
            values[i] = sp.getString(keys[i], "");
        }
        return values;
    }

    public boolean getBooleanValue(String key) {
        return sp().getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
