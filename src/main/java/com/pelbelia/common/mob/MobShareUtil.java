package com.pelbelia.common.mob;

import android.content.Context;
import android.graphics.Bitmap;

import com.mob.stub.ShareService;
import com.pelbelia.common.utils.L;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares web pages and pictures through the platform's share service. Parameters sent: title,
 * text, url, imageUrl, thumb (size of a thumbnail bitmap), imagePath. The callback (may be null)
 * gets onSuccess(the ShareData or the image path) / onError / onCancel, then onFinish.
 */
public class MobShareUtil {

    public MobShareUtil() {
    }

    /** Shares a web page (title, description, address, picture address) to platform type. */
    public void execute(String type, ShareData data, MobCallback callback) {
        execute(null, type, data, callback);
    }

    /** Shares a web page with a thumbnail bitmap to platform type. */
    public void execute(Bitmap thumb, String type, ShareData data, MobCallback callback) {
        // A LinkedHashMap keeps insertion order, so the parameters go out as title, text, url,
        // imageUrl, thumb.
        Map<String, String> params = new LinkedHashMap<>();
        if (data != null) {
            put(params, "title", data.getTitle());
            put(params, "text", data.getDes());
            put(params, "url", data.getWebUrl());
            put(params, "imageUrl", data.getImgUrl());
        }
        if (thumb != null) {
            // Only the thumbnail's size is sent, not its pixels; a 120 by 90 bitmap becomes
            // "120x90".
            params.put("thumb", thumb.getWidth() + "x" + thumb.getHeight());
        }
        // With no data, the success result is an empty ShareData, so onSuccess never receives
        // null.
        share(type, params, data != null ? data : new ShareData(), callback);
    }

    /** Shares a picture file to platform type. */
    public void shareImage(Context context, String type, String imagePath, MobCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "imagePath", imagePath);
        // A missing path is reported to onSuccess as "" rather than null.
        share(type, params, imagePath != null ? imagePath : "", callback);
    }

    /**
     * A null value is left out of the map instead of being stored under its key.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static void share(final String type, Map<String, String> params, final Object result,
                              final MobCallback callback) {
        // Each outcome calls its own callback method and then onFinish. With a null callback, only
        // an error leaves a trace, in the log.
        ShareService.share(type, params, new ShareService.Listener() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onSuccess(result);
                    callback.onFinish();
                }
            }

            @Override
            public void onError(Throwable t) {
                L.e("MobShareUtil " + type + " failed: " + t);
                if (callback != null) {
                    callback.onError();
                    callback.onFinish();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                    callback.onFinish();
                }
            }
        });
    }
}
