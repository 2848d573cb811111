/*
 * Request tags for the IM HTTP calls: ImHttpUtil passes one as the tag of each request it starts,
 * and handing the same string to ImHttpUtil.cancel forwards it to HttpClient.cancel. The two
 * message-list tags below hit the same server action but stay separate, so each can be cancelled
 * on its own.
 */
package com.pelbelia.im.http;

public class ImHttpConsts {
    public static final String GET_IM_USER_INFO = "getImUserInfo";
    public static final String CHECK_BLACK = "checkBlack";
    public static final String GET_SYSTEM_MESSAGE_LIST = "getSystemMessageList";
    public static final String GET_LAST_MESSAGE = "getLastMessage";
    public static final String GET_IM_MSG_FANS_LIST = "getImMsgFansList";
    public static final String GET_IM_MSG_ZAN_LIST = "getImMsgZanList";
    public static final String GET_IM_MSG_AT_LIST = "getImMsgAtList";
    public static final String GET_IM_MSG_COMMENT_LIST = "getImMsgCommentList";
    public static final String GET_IM_MSG_OFFCIAL_LIST = "getImMsgOffcialList";
    public static final String GET_IM_MSG_SYSTEM_LIST = "getImMsgSystemList";
}
