/*
 * Keeps, in one process-wide instance, the video lists and the page-loading helpers that a list
 * screen stores under a key so the player can read them back with the same key. Putting under a
 * key already in use replaces the earlier entry, and a key never put gives null.
 */
package com.pelbelia.video.utils;

import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands lists of videos, and the helpers that load more of them, from a list screen to the
 * player, by key.
 */
public class VideoStorge {

    private static VideoStorge sInstance;
    private final Map<String, List<VideoBean>> mMap = new HashMap<>();
    private final Map<String, VideoScrollDataHelper> mHelperMap = new HashMap<>();

    private VideoStorge() {
    }

    public static synchronized VideoStorge getInstance() {
        if (sInstance == null) {
            sInstance = new VideoStorge();
        }
        return sInstance;
    }

    public void put(String key, List<VideoBean> list) {
        mMap.put(key, list);
    }

    public List<VideoBean> get(String key) {
        return mMap.get(key);
    }

    public void putDataHelper(String key, VideoScrollDataHelper helper) {
        mHelperMap.put(key, helper);
    }

    public VideoScrollDataHelper getDataHelper(String key) {
        return mHelperMap.get(key);
    }

    /**
     * Only the helper is dropped here; a list stays under its key until a later put replaces it.
     */
    public void removeDataHelper(String key) {
        mHelperMap.remove(key);
    }
}
