package com.pelbelia.im.bean;

/**
 * A conversation partner in {@link com.pelbelia.im.interfaces.ImClient#getLastMsgInfoList}.
 */
public class ImUserBean {
}
