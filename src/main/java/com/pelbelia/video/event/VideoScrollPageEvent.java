package com.pelbelia.video.event;

/**
 * The player loaded another page of the list stored under key; the list's owner keeps its page
 * count in step.
 */
public class VideoScrollPageEvent {

    private final String mKey;
    /**
     * Pages count from 1, as VideoScrollDataHelper.loadData takes them.
     */
    private final int mPage;

    public VideoScrollPageEvent(String key, int page) {
        mKey = key;
        mPage = page;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * The last page loaded.
     */
    public int getPage() {
        return mPage;
    }
}
