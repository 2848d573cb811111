/*
 * A read-only record of a third-party sign-in, built by MobLoginUtil from the sign-in service's
 * reply and passed to MobCallback.onSuccess.
 */
package com.pelbelia.common.mob;

/**
 * The account a third-party sign-in returned: platform type, open id, nickname and avatar.
 */
public class LoginData {
    /**
     * The platform key the sign-in was started with, such as "qq".
     */
    private String type;
    private String openID;
    private String nickName;
    private String avatar;

    public LoginData(String type, String openID, String nickName, String avatar) {
        this.type = type;
        this.openID = openID;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public String getOpenID() {
        return openID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
