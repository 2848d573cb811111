package com.pelbelia.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pelbelia.common.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A video as the server sends it (feeds, subject grid, user home, Video.getVideo). JSON keys:
 * id, uid, title, thumb, href, likes, islike, comments, shares, isattent, distance,
 * userinfo (a user object), musicinfo (a music object or absent) and comment_list (up to two
 * preview comments). The counts are numeric strings.
 */
public class VideoBean implements Parcelable {

    private String id;
    private String uid;
    private String title;
    private String thumb;
    private String href;
    private String likeNum = "0";
    private int like;
    private String commentNum = "0";
    private String shareNum = "0";
    private int attent;
    private String distance;
    private UserBean userBean;
    private VideoMusicBean musicInfo;
    private List<CommentBean> commentArray;

    public VideoBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * The address of the video file; the player plays it and the share sheet shares it.
     */
    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Number of likes.
     */
    @JSONField(name = "likes")
    public String getLikeNum() {
        return likeNum;
    }

    @JSONField(name = "likes")
    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * 1 when the current user likes the video, else 0.
     */
    @JSONField(name = "islike")
    public int getLike() {
        return like;
    }

    @JSONField(name = "islike")
    public void setLike(int like) {
        this.like = like;
    }

    @JSONField(name = "comments")
    public String getCommentNum() {
        return commentNum;
    }

    @JSONField(name = "comments")
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    @JSONField(name = "shares")
    public String getShareNum() {
        return shareNum;
    }

    @JSONField(name = "shares")
    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * 1 when the current user follows the video's author, else 0.
     */
    @JSONField(name = "isattent")
    public void setAttent(int attent) {
        this.attent = attent;
    }

    /**
     * Distance text of the local feed, e.g. "1.2km".
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @JSONField(name = "userinfo")
    public UserBean getUserBean() {
        return userBean;
    }

    @JSONField(name = "userinfo")
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    @JSONField(name = "musicinfo")
    public VideoMusicBean getMusicInfo() {
        return musicInfo;
    }

    @JSONField(name = "musicinfo")
    public void setMusicInfo(VideoMusicBean musicInfo) {
        this.musicInfo = musicInfo;
    }

    /**
     * The preview comments shown under the video in the follow feed (at most two).
     */
    @JSONField(name = "comment_list")
    public List<CommentBean> getCommentArray() {
        return commentArray;
    }

    @JSONField(name = "comment_list")
    public void setCommentArray(List<CommentBean> commentArray) {
        this.commentArray = commentArray;
    }

    protected VideoBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        title = in.readString();
        thumb = in.readString();
        href = in.readString();
        likeNum = in.readString();
        like = in.readInt();
        commentNum = in.readString();
        shareNum = in.readString();
        distance = in.readString();
        userBean = in.readParcelable(UserBean.class.getClassLoader());
        // The music and the preview comments are plain JSON beans, so they travel as JSON text.
        String music = in.readString();
        if (music != null) {
            musicInfo = JSON.parseObject(music, VideoMusicBean.class);
        }
        String comments = in.readString();
        if (comments != null) {
            commentArray = new ArrayList<>(JSON.parseArray(comments, CommentBean.class));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(href);
        dest.writeString(likeNum);
        dest.writeInt(like);
        dest.writeString(commentNum);
        dest.writeString(shareNum);
        dest.writeString(distance);
        dest.writeParcelable(userBean, flags);
        dest.writeString(musicInfo != null ? JSON.toJSONString(musicInfo) : null);
        dest.writeString(commentArray != null ? JSON.toJSONString(commentArray) : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
