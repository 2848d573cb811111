package com.pelbelia.video.bean;

/**
 * The music a video was made with ("musicinfo" of a video). A video without music has none, and
 * the feed then shows the author's "original sound" line instead.
 */
public class VideoMusicBean {

    private String id;
    private String title;
    private String author;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
