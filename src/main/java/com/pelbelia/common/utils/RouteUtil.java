package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelia.video.activity.UserHomeActivity;

/**
 * Screen routes shared by the modules.
 */
public class RouteUtil {

    public static final String EXTRA_TO_UID = "toUid";

    /** Opens the home page of user toUid. */
    public static void forwardUserHome(Context context, String toUid) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra(EXTRA_TO_UID, toUid);
        // Starting an activity from a non-Activity context requires a new task; without the flag,
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
