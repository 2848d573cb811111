package com.pelbelia.common.bean;

/**
 * A share text: title and content (e.g. the "share" object of Subject.getSubject, and the answer
 * of Home.getShareMsg).
 */
public class ShareBean {
    /**
     * Filled from the JSON keys title and content; a key missing from the answer leaves its field
     * null.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
