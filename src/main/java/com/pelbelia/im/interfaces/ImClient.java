package com.pelbelia.im.interfaces;

import android.content.Context;

import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.im.bean.ImMessageBean;
import com.pelbelia.im.bean.ImMsgLocationBean;
import com.pelbelia.im.bean.ImUserBean;

import java.io.File;
import java.util.List;

/**
 * 即时通信
 */
public interface ImClient {

    /**
     * 初始化
     */
    void init();

    /**
     * im登录
     */
    void loginImClient(String uid);

    /**
     * im退出
     */
    void logoutImClient();

    /**
     * 获取所有参加了会话的聊天对象的uid列表
     */
    String getConversationUids();

    /**
     * 获取全部未读的私聊消息数量
     */
    String getAllUnReadMsgCount();

    /**
     * 设置全部会话已读
     */
    void markAllConversationAsRead();

    /**
     * 删除与某人的会话
     *
     * @param uid 要删除的uid
     */
    void removeConversation(String uid);

    /**
     * 删除全部会话
     */
    void removeAllConversation();

    /**
     * 根据uid获取此人发来的所有未读私聊消息的条数
     */
    int getUnReadMsgCount(String uid);

    /**
     * 根据UserBean里面的msg 会话列表中这个人的最后一条聊天消息
     */
    List<ImUserBean> getLastMsgInfoList(List<ImUserBean> list);

    /**
     * 刷新与该用户会话的最后一条消息
     */
    void refreshLastMessage(String uid,ImMessageBean lastMessage);

    /**
     * 刷新全部未读消息数
     */
    void refreshAllUnReadMsgCount();

    /***
     *  根据uid获取与这个用户的聊天消息
     */
    void getChatMessageList(String uid, CommonCallback<List<ImMessageBean>> callback);


    /*--------------------------------消息相关------------------------------*/

    /**
     * 发送消息
     */
    void sendMessage(String toUid, ImMessageBean imMessageBean, SendMsgResultCallback sendMsgResultCallback);

    /**
     * 生成文本消息
     *
     * @param friendUid 对方Uid
     */
    ImMessageBean createTextMessage(String friendUid, String text);

    /**
     * 生成图片消息
     *
     * @param friendUid 对方Uid
     */
    ImMessageBean createImageMessage(String friendUid, String imagePath);

    /**
     * 获取图片消息的图片文件
     */
    void displayImageFile(Context context, ImMessageBean message, CommonCallback<File> callback);

    /**
     * 生成定位消息
     *
     * @param toUid     目标uid
     * @param latitude  纬度
     * @param longitude 经度
     * @param transType 传输类型
     */
    ImMessageBean createLocationMessage(String toUid, double latitude, double longitude, int transType, String locationInfo);

    /**
     * 生成语音消息
     *
     * @param files 语音文件
     */
    ImMessageBean createVoiceMessage(String toUid, File files, long duration);

    /**
     * 下载语音文件到本地
     */
    void getVoiceFile(ImMessageBean message, CommonCallback<File> callback);

    /**
     * 设置语音消息已读
     */
    void setVoiceMsgHasRead(ImMessageBean message, Runnable callback);

    /**
     * 删除和指定ID的聊天数据
     *
     * @param uid 消息里面的接收消息的对象的uid
     */
    void removeAllMessage(String uid);

    /**
     * 删除与指定ID聊天中的某条消息
     */
    void removeMessage(String uid, ImMessageBean imMessageBean);

    /**
     * 标记这个用户的全部私聊消息已读
     *
     * @param uid uid
     */
    void markAllMessagesAsRead(String uid, boolean isSendHasReadMsg);

    /**
     * 获取消息时间字符串
     */
    String getMessageTimeString(long time);

    /**
     * 从聊天消息里面获取文字消息内容
     */
    String getMessageText(ImMessageBean imMessageBean);

    /**
     * 从聊天消息里面获取地理位置信息
     */
    ImMsgLocationBean getMessageLocation(ImMessageBean imMessageBean);


}
