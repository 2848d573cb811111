/*
 * Holds one recommended user: three strings describe the user and a boolean carries the local
 * pick.
 */
package com.pelbelia.main.bean;

/**
 * A recommended user to follow; checked is the local pick state.
 */
public class RecommendBean {

    private String id;
    private String avatar;
    private String user_nicename;
    /**
     * checked starts false, so every user is unpicked until a tap in MainRecommendAdapter flips
     * the flag, and getCheckedUid reads it there.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
