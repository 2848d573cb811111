/*
 * Static wrappers that each start one GET request through the shared HttpClient singleton, naming
 * a server action and a tag from ImHttpConsts. Most of them add the logged-in uid read from
 * CommonAppConfig at call time, and paged lists add the page number p. Nothing is returned;
 * results arrive only through the caller's HttpCallback. A request can be stopped by giving its
 * tag to cancel.
 */
package com.pelbelia.im.http;

import com.lzy.okgo.request.GetRequest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class ImHttpUtil {

    /**
     * Pass an ImHttpConsts tag here to cancel the requests that were started with that tag.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * The uids string is sent unchanged as one parameter, and the caller's own uid is sent
     * alongside it.
     */
    public static void getImUserInfo(String uids, HttpCallback callback) {
        HttpClient.getInstance().get("User.GetUidsInfo", ImHttpConsts.GET_IM_USER_INFO)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("uids", uids)
                .execute(callback);
    }

    /**
     * 获取系统消息
     */
    public static void getSystemMessageList(int p, HttpCallback callback) {
        // Only the page number is sent, with no uid. The server action is the same as in
        // getImMsgOffcialList, but the tag differs, so cancelling one leaves the other running.
        HttpClient.getInstance().get("Message.officialLists", ImHttpConsts.GET_SYSTEM_MESSAGE_LIST)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 检查拉黑状态
     */
    public static void checkBlack(String touid, HttpCallback callback) {
        // This is the only call here that also sends the session token, together with the caller's
        // uid and the other user's touid.
        HttpClient.getInstance().get("User.checkBlack", ImHttpConsts.CHECK_BLACK)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 服务消息
     */
    public static void getLastMessage(HttpCallback callback) {
        // Takes no page number; only the caller's uid is sent.
        HttpClient.getInstance().get("Message.getLastTime", ImHttpConsts.GET_LAST_MESSAGE)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .execute(callback);
    }

    /**
     * 获取粉丝列表
     *
     * @param p 页码
     */
    public static void getImMsgFansList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Message.fansLists", ImHttpConsts.GET_IM_MSG_FANS_LIST)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 获取 赞 列表
     *
     * @param p 页码
     */
    public static void getImMsgZanList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Message.praiseLists", ImHttpConsts.GET_IM_MSG_ZAN_LIST)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 获取 @ 我的
     *
     * @param p 页码
     */
    public static void getImMsgAtList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Message.atLists", ImHttpConsts.GET_IM_MSG_AT_LIST)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 获取 评论
     *
     * @param p 页码
     */
    public static void getImMsgCommentList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Message.commentLists", ImHttpConsts.GET_IM_MSG_COMMENT_LIST)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 获取 官方通知
     *
     * @param p 页码
     */
    public static void getImMsgOffcialList(int p, HttpCallback callback) {
        // Like getSystemMessageList, this sends only the page number and no uid.
        HttpClient.getInstance().get("Message.officialLists", ImHttpConsts.GET_IM_MSG_OFFCIAL_LIST)
                .params("p", p)
                .execute(callback);
    }

    public static void getImMsgSystemList(int p, HttpCallback callback) {
        // Uses a different server action from the official list and, unlike that list, sends the
        // caller's uid with the page number.
        HttpClient.getInstance().get("Message.systemnotifyLists", ImHttpConsts.GET_IM_MSG_SYSTEM_LIST)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("p", p)
                .execute(callback);
    }

}
