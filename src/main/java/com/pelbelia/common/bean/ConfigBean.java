/*
 * Holds the server configuration as plain fields, and each getter and setter pair carries the same
 * JSONField name. fastjson therefore reads each key into its field, and CommonAppConfig writes the
 * fields back under the same keys when it saves the config. That saved copy is what getConfig
 * parses on a later start.
 */
package com.pelbelia.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Server configuration (Home.getConfig, info[0]). JSON keys: login_type (array of login type keys,
 * e.g. ["qq","wx"]), video_share_type (array of share platform keys), and the share texts
 * friends_share_title/des, tree_share_title/des, theme_share_title/des. The share texts are also
 * refreshed by CommonHttpUtil.getShareDate and SubjectViewHolder.
 */
public class ConfigBean {
    /**
     * Null when the key is absent; the getter returns the array fastjson built without copying it.
     */
    private String[] loginType;
    /**
     * The field name is plural while the key is video_share_type; only the annotations below tie
     * the two together.
     */
    private String[] videoShareTypes;
    /**
     * Title and description pairs for invites, the tree and subjects; each stays null if the
     * server sends none.
     */
    private String friendsShareTitle;
    private String friendsShareDes;
    private String treeShareTitle;
    private String treeShareDes;
    private String themeShareTitle;
    private String themeShareDes;

    /**
     * Getter and setter name the same key, so a config saved with toJSONString parses back into
     * the same fields.
     */
    @JSONField(name = "login_type")
    public String[] getLoginType() {
        return loginType;
    }

    @JSONField(name = "login_type")
    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    @JSONField(name = "video_share_type")
    public String[] getVideoShareTypes() {
        return videoShareTypes;
    }

    @JSONField(name = "video_share_type")
    public void setVideoShareTypes(String[] videoShareTypes) {
        this.videoShareTypes = videoShareTypes;
    }

    @JSONField(name = "friends_share_title")
    public String getFriendsShareTitle() {
        return friendsShareTitle;
    }

    @JSONField(name = "friends_share_title")
    public void setFriendsShareTitle(String friendsShareTitle) {
        this.friendsShareTitle = friendsShareTitle;
    }

    @JSONField(name = "friends_share_des")
    public String getFriendsShareDes() {
        return friendsShareDes;
    }

    @JSONField(name = "friends_share_des")
    public void setFriendsShareDes(String friendsShareDes) {
        this.friendsShareDes = friendsShareDes;
    }

    @JSONField(name = "tree_share_title")
    public String getTreeShareTitle() {
        return treeShareTitle;
    }

    @JSONField(name = "tree_share_title")
    public void setTreeShareTitle(String treeShareTitle) {
        this.treeShareTitle = treeShareTitle;
    }

    @JSONField(name = "tree_share_des")
    public String getTreeShareDes() {
        return treeShareDes;
    }

    @JSONField(name = "tree_share_des")
    public void setTreeShareDes(String treeShareDes) {
        this.treeShareDes = treeShareDes;
    }

    @JSONField(name = "theme_share_title")
    public String getThemeShareTitle() {
        return themeShareTitle;
    }

    @JSONField(name = "theme_share_title")
    public void setThemeShareTitle(String themeShareTitle) {
        this.themeShareTitle = themeShareTitle;
    }

    @JSONField(name = "theme_share_des")
    public String getThemeShareDes() {
        return themeShareDes;
    }

    /**
     * Like every setter here, it stores the value without checks, so an empty string from the
     * server is kept as empty rather than null.
     */
    @JSONField(name = "theme_share_des")
    public void setThemeShareDes(String themeShareDes) {
        this.themeShareDes = themeShareDes;
    }
}
