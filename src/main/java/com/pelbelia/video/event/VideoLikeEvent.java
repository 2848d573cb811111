package com.pelbelia.video.event;

/**
 * A video's like state changed (posted after Video.addLike answered).
 */
public class VideoLikeEvent {

    private final String mVideoId;
    /**
     * An int flag rather than a boolean, matching the server's "islike" value of 0 or 1.
     */
    private final int mIsLike;
    private final String mLikeNum;

    public VideoLikeEvent(String videoId, int isLike, String likeNum) {
        mVideoId = videoId;
        mIsLike = isLike;
        mLikeNum = likeNum;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * 1 liked, 0 not liked.
     */
    public int getIsLike() {
        return mIsLike;
    }

    public String getLikeNum() {
        return mLikeNum;
    }
}
