package com.pelbelia.im.bean;

/**
 * A chat message as {@link com.pelbelia.im.interfaces.ImClient} passes it around. No IM client is
 * built into the app, so nothing reads its content.
 */
public class ImMessageBean {
}
