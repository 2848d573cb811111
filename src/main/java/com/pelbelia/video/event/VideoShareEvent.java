package com.pelbelia.video.event;

/**
 * A video was shared (posted after Video.addShare answered).
 */
public class VideoShareEvent {

    private final String mVideoId;
    /**
     * Kept as a string, as the server's "shares" value gives it; nothing here does arithmetic on
     * it.
     */
    private final String mShareNum;

    public VideoShareEvent(String videoId, String shareNum) {
        mVideoId = videoId;
        mShareNum = shareNum;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * The video's new share count.
     */
    public String getShareNum() {
        return mShareNum;
    }
}
