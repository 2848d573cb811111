package com.pelbelia.common.utils;

import com.mugua.phonelive.AppContext;

/**
 * Reads string resources without a Context at hand.
 */
public class WordUtil {

    /** The string of resId; "" for 0. */
    public static String getString(int resId) {
        // 0 is never a valid resource id; returning "" avoids a lookup that would throw.
        if (resId == 0) {
            return "";
        }
        return AppContext.sInstance.getString(resId);
    }
}
