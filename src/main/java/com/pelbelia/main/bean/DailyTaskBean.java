/*
 * Holds one daily task row, or the shop link, as seven plain strings set through getters and
 * setters, with no logic of its own.
 */
package com.pelbelia.main.bean;

/**
 * A daily task row (and, parsed from "mall", the shop link: name and herf).
 */
public class DailyTaskBean {

    private String name;
    private String herf;
    private String title;
    private String subTitle;
    private String image;
    /**
     * finishNum and totalNum are strings, so a progress such as 2 of 5 must be parsed before any
     * comparison, and each stays null until set.
     */
    private String finishNum;
    private String totalNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHerf() {
        return herf;
    }

    public void setHerf(String herf) {
        this.herf = herf;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
}
