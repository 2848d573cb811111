/*
 * Holds one ranking row as six strings with plain getters and setters.
 */
package com.pelbelia.main.bean;

/**
 * One row of the diamond ranking; title is set on the first row by RankingListActivity.
 */
public class RankBean {

    private String uid;
    private String level;
    private String user_nicename;
    /**
     * totalcoin is kept as text, so any numeric sort or sum must parse it first.
     */
    private String totalcoin;
    private String avatar;
    /**
     * title stays null on every row until a caller sets it, so only the rows given one carry a
     * heading value.
     */
    private String title;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(String totalcoin) {
        this.totalcoin = totalcoin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
