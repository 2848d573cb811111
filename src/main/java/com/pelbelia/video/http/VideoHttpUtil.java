package com.pelbelia.video.http;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.http.JsonBean;

import java.io.File;

/**
 * Requests of the video screens. Every request carries the current user's uid and token; reads
 * are GET, changes are POST. Each request has a tag that {@link #cancel(String)} takes.
 */
public class VideoHttpUtil {

    public static final String GET_VIDEO = "getVideo";
    /** Tag of the follow feed's requests (the feed cancels "getHomeVideo" when it is released). */
    public static final String GET_ATTENTION_VIDEO = "getHomeVideo";
    public static final String GET_LOCAL_VIDEO = "getLocalVideo";
    public static final String GET_SUBJECT_VIDEO = "getSubjectVideo";
    public static final String SET_VIDEO_LIKE = "setVideoLike";
    /**
     * Shared by watchStart and watchEnd, so cancelling VIDEO_WATCH drops pending requests of both
     * kinds.
     */
    public static final String VIDEO_WATCH = "videoWatch";
    public static final String GET_COMMENTS = "getComments";
    public static final String SET_COMMENT = "setComment";
    public static final String VIDEO_REPORT = "videoReport";
    public static final String SAVE_UPLOAD_VIDEO = "saveUploadVideo";
    public static final String VIDEO_DELETE = "videoDelete";
    public static final String ADD_SHARE = "addShare";
    /** Tag of a user's own videos (user home); not "getHomeVideo", which is the follow feed's. */
    public static final String GET_USER_HOME_VIDEO = "getUserHomeVideo";
    public static final String GET_USER_HOME = "getUserHome";

    /**
     * Drops every pending request that carries this tag, whichever method made it.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Read again at each call, so a request made after a new login carries the new uid and token.
     */
    private static String uid() {
        return CommonAppConfig.getInstance().getUid();
    }

    private static String token() {
        return CommonAppConfig.getInstance().getToken();
    }

    /**
     * One video; info[0] is the video object.
     */
    public static void getVideo(String videoId, HttpCallback callback) {
        HttpClient.getInstance().get("Video.getVideo", GET_VIDEO)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .execute(callback);
    }

    /**
     * Page p of the videos of the users the current user follows.
     */
    public static void getVideoAttention(int p, HttpCallback callback) {
        // The tag differs from the server method name; cancelling "getHomeVideo" drops this feed's
        // pages, not a user's own videos.
        HttpClient.getInstance().get("Video.getAttentionVideo", GET_ATTENTION_VIDEO)
                .params("uid", uid())
                .params("token", token())
                .params("p", p)
                .execute(callback);
    }

    /**
     * Page p of the local feed (videos with a distance).
     */
    public static void getLocalVideo(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Video.getLocalVideo", GET_LOCAL_VIDEO)
                .params("uid", uid())
                .params("token", token())
                .params("p", p)
                .execute(callback);
    }

    /**
     * Page p of the videos of a subject.
     */
    public static void getSubjectVideo(int p, int subjectId, HttpCallback callback) {
        HttpClient.getInstance().get("Video.getSubjectVideo", GET_SUBJECT_VIDEO)
                .params("uid", uid())
                .params("token", token())
                .params("subject_id", subjectId)
                .params("p", p)
                .execute(callback);
    }

    /**
     * Toggles the current user's like of a video; info[0] is {"islike": 0|1, "likes": "n"}.
     */
    public static void setVideoLike(String tag, String videoId, HttpCallback callback) {
        // The caller passes the tag, unlike the other requests, so a screen can cancel only the
        // like requests it made.
        HttpClient.getInstance().post("Video.addLike", tag)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .execute(callback);
    }

    /**
     * Counts a play of a video that starts; videoUid is the video's author.
     */
    public static void videoWatchStart(String videoUid, String videoId) {
        // Answers and failures go to QuietCallback, so nothing is shown to the user whatever the
        // outcome.
        HttpClient.getInstance().post("Video.watchStart", VIDEO_WATCH)
                .params("uid", uid())
                .params("token", token())
                .params("touid", videoUid)
                .params("videoid", videoId)
                .execute(new QuietCallback());
    }

    /**
     * Counts a play of a video that ran to its end; videoUid is the video's author.
     */
    public static void videoWatchEnd(String videoUid, String videoId) {
        HttpClient.getInstance().post("Video.watchEnd", VIDEO_WATCH)
                .params("uid", uid())
                .params("token", token())
                .params("touid", videoUid)
                .params("videoid", videoId)
                .execute(new QuietCallback());
    }

    /**
     * Page p of a video's comments, newest first; one comment object per info element.
     */
    public static void getComments(String videoId, int p, HttpCallback callback) {
        HttpClient.getInstance().get("Video.getComments", GET_COMMENTS)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .params("p", p)
                .execute(callback);
    }

    /**
     * Adds a comment of the current user; info[0] is the new comment object plus "comments", the
     * video's new comment count.
     */
    public static void setComment(String videoId, String content, HttpCallback callback) {
        HttpClient.getInstance().post("Video.setComment", SET_COMMENT)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .params("content", content)
                .execute(callback);
    }

    /**
     * Reports a video; content is the reason (and the user's own words, if any).
     */
    public static void videoReport(String videoId, String content, HttpCallback callback) {
        HttpClient.getInstance().post("Video.report", VIDEO_REPORT)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .params("content", content)
                .execute(callback);
    }

    /**
     * Publishes a recorded video of the current user; info[0] is the new video object. When
     * videoFile exists it is uploaded as the multipart part "file" and the server serves it
     * (replacing href); subjectId 0 means the video belongs to no subject.
     */
    public static void saveUploadVideo(String title, String href, int subjectId,
                                       File videoFile, HttpCallback callback) {
        // Built first and executed later, because the file part is only added when a file is
        // present.
        PostRequest<JsonBean> request = HttpClient.getInstance().post("Video.saveUploadVideo", SAVE_UPLOAD_VIDEO)
                .params("uid", uid())
                .params("token", token())
                .params("title", title)
                .params("href", href)
                .params("subject_id", subjectId);
        // A null path, a missing file or a directory sends no file part; the server then gets only
        // href.
        if (videoFile != null && videoFile.isFile()) {
            request.params("file", videoFile);
        }
        // Executed once, after the optional part, so the file travels in the same request as the
        // fields.
        request.execute(callback);
    }

    /**
     * Deletes one of the current user's videos.
     */
    public static void videoDelete(String videoId, HttpCallback callback) {
        HttpClient.getInstance().post("Video.del", VIDEO_DELETE)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .execute(callback);
    }

    /**
     * Counts a share of a video; info[0] is {"shares": "n"}.
     */
    public static void addShare(String videoId, HttpCallback callback) {
        HttpClient.getInstance().post("Video.addShare", ADD_SHARE)
                .params("uid", uid())
                .params("token", token())
                .params("videoid", videoId)
                .execute(callback);
    }

    /**
     * Page p of the videos published by toUid.
     */
    public static void getHomeVideo(String toUid, int p, HttpCallback callback) {
        // The server method is Video.getHomeVideo but the tag is GET_USER_HOME_VIDEO, so
        // cancelling the follow feed's tag leaves this request running.
        HttpClient.getInstance().get("Video.getHomeVideo", GET_USER_HOME_VIDEO)
                .params("uid", uid())
                .params("token", token())
                .params("touid", toUid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * The home page data of toUid; info[0] is the user object (id, user_nicename, avatar,
     * signature, ...).
     */
    public static void getUserHome(String toUid, HttpCallback callback) {
        HttpClient.getInstance().get("User.getUserHome", GET_USER_HOME)
                .params("uid", uid())
                .params("token", token())
                .params("touid", toUid)
                .execute(callback);
    }

    /**
     * Callback of the counting requests: their answers and failures are of no interest to the
     * user, so nothing is shown.
     */
    private static class QuietCallback extends HttpCallback {
        /**
         * Success and failure both end here with no effect.
         */
        @Override
        public void onSuccess(int code, String msg, String[] info) {
        }

        @Override
        public void onError(Response<JsonBean> response) {
        }
    }
}
