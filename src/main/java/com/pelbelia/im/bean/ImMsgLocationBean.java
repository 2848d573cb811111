package com.pelbelia.im.bean;

/**
 * The location carried by a chat message, as returned by
 * {@link com.pelbelia.im.interfaces.ImClient#getMessageLocation(ImMessageBean)}.
 */
public class ImMsgLocationBean {
}
