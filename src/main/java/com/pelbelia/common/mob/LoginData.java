package com.pelbelia.common.mob;

/**
 * The account a third-party sign-in returned: platform type, open id, nickname and avatar.
 */
public class LoginData {
    private String type;
    private String openID;
    private String nickName;
    private String avatar;

    public LoginData() {
    }

    public LoginData(String type, String openID, String nickName, String avatar) {
        this.type = type;
        this.openID = openID;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
