package com.pelbelia.video.event;

/**
 * A comment was added to a video (posted by the comment window after Video.setComment answered).
 */
public class VideoCommentEvent {

    /**
     * The three values are fixed at construction; one event describes exactly one answered
     * comment.
     */
    private final String mVideoId;
    /**
     * Kept as a string, as the server's "comments" value gives it; nothing here parses it.
     */
    private final String mCommentNum;
    private final String mContent;

    public VideoCommentEvent(String videoId, String commentNum, String content) {
        mVideoId = videoId;
        mCommentNum = commentNum;
        mContent = content;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * The video's new comment count.
     */
    public String getCommentNum() {
        return mCommentNum;
    }

    /**
     * The text of the new comment.
     */
    public String getContent() {
        return mContent;
    }
}
