/*
 * Holds three values behind plain getters and setters with no checks: two strings for the avatar
 * address and nickname, and the whole winning VideoBean, which stays null until it is set.
 */
package com.pelbelia.video.bean;

/**
 * A winner of a subject: the user and the video that won.
 */
public class WinnerPrizeBean {

    private String avatar;
    private String user_nicename;
    private VideoBean video;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
