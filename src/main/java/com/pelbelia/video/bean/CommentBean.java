package com.pelbelia.video.bean;

/**
 * One comment on a video: the rows of the comment window and the two preview comments that the
 * follow feed shows under each video ("comment_list" of a video).
 */
public class CommentBean {

    private String content;
    private String user_nicename;
    private String avatar;
    private String addtime;

    public CommentBean() {
    }

    /**
     * A preview comment made on this device, before the list is reloaded from the server.
     */
    public CommentBean(String content, String userNiceName) {
        this.content = content;
        this.user_nicename = userNiceName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
