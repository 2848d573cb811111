/*
 * Holds four strings with plain getters and setters and no logic or checks. Its underscore field
 * and accessor names give the bean property user_nicename directly, so no rename annotation is
 * needed, unlike UserBean.
 */
package com.pelbelia.common.bean;

/**
 * The user's QR card (User.getQrCard, info[0]): id, user_nicename, avatar and the QR image url.
 */
public class QcBean {
    private String id;
    private String user_nicename;
    private String avatar;
    private String qr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor keeps the underscore so the derived property name matches the snake_case key.
     */
    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }
}
