/*
 * Aggregates the garden's tree growth state, user info, URL set and three task entries for likes,
 * comments and share, each a nested bean reached through plain accessors.
 */
package com.main.garden.bean;

public class GardenTreeBean {
    /**
     * Nested values start null and stay null until set, so callers must check them before reading
     * through them.
     */
    private GardenTreeGrowBean treeGrow;
    private GardenUserInfo userinfo;
    private GardenUrlBean url;
    /**
     * The same item type serves likes, comments and share.
     */
    private GardenTaskItemBean likes;
    private GardenTaskItemBean comments;
    private GardenTaskItemBean share;

    public GardenTreeGrowBean getTreeGrow() {
        return treeGrow;
    }

    public void setTreeGrow(GardenTreeGrowBean treeGrow) {
        this.treeGrow = treeGrow;
    }

    public GardenUserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(GardenUserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public GardenUrlBean getUrl() {
        return url;
    }

    public void setUrl(GardenUrlBean url) {
        this.url = url;
    }

    public GardenTaskItemBean getLikes() {
        return likes;
    }

    public void setLikes(GardenTaskItemBean likes) {
        this.likes = likes;
    }

    public GardenTaskItemBean getComments() {
        return comments;
    }

    public void setComments(GardenTaskItemBean comments) {
        this.comments = comments;
    }

    public GardenTaskItemBean getShare() {
        return share;
    }

    public void setShare(GardenTaskItemBean share) {
        this.share = share;
    }


}
