/*
 * Plain holder of the four share fields, each null until set; MobShareUtil reads them through the
 * getters and leaves any null one out of the parameters it sends.
 */
package com.pelbelia.common.mob;

/**
 * What to share: title, description, web page address and picture address.
 */
public class ShareData {
    /**
     * Sent as "title", while the description in des goes out as "text".
     */
    private String title;
    private String des;
    private String webUrl;
    private String imgUrl;

    public ShareData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
