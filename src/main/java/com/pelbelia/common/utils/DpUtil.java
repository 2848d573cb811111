package com.pelbelia.common.utils;

import com.mugua.phonelive.AppContext;

/**
 * dp to pixels with the app's display density.
 */
public class DpUtil {

    public static int dp2px(int dpVal) {
        float scale = AppContext.sInstance.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28
        // px.
        return (int) (scale * dpVal + 0.5f);
    }
}
