package com.main.garden.bean;

/**
 * The garden owner as the garden screen shows them: nickname, avatar and drip count (an integer
 * string).
 */
public class GardenUserInfo {

    /**
     * Spelled like the received field name, which the getter and setter names match.
     */
    private String user_nicename;
    private String avatar;
    /**
     * An integer string; parse it before any arithmetic.
     */
    private String drip;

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

    public String getDrip() {
        return drip;
    }

    public void setDrip(String drip) {
        this.drip = drip;
    }
}
