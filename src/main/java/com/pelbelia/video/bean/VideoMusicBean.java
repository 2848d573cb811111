package com.pelbelia.video.bean;

/**
 * The music a video was made with ("musicinfo" of a video). A video without music has none, and
 * the feed then shows the author's "original sound" line instead.
 */
public class VideoMusicBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
