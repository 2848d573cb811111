package com.pelbelia.im.interfaces;

/**
 * Result callback of {@link ImClient#sendMessage}. No IM client is built into the app, so it
 * declares nothing.
 */
public interface SendMsgResultCallback {
}
