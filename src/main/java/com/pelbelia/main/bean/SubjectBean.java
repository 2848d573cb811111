/*
 * Holds one subject as seven strings and a list of prize levels, with plain getters and setters
 * and no logic.
 */
package com.pelbelia.main.bean;

import java.util.List;

/**
 * A subject (theme activity) with its prize levels; status "2" means ended.
 */
public class SubjectBean {

    private String id;
    private String img;
    private String name;
    private String user_nicename;
    private String watch_num;
    private String description;
    /**
     * status is text, so the ended value "2" must be compared as a string with equals, not as a
     * number.
     */
    private String status;
    /**
     * prize_info is null until set, and getPrize_info returns the stored list itself, so changes
     * made through the returned list show in the bean.
     */
    private List<PrizeInfoBean> prize_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getWatch_num() {
        return watch_num;
    }

    public void setWatch_num(String watch_num) {
        this.watch_num = watch_num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<PrizeInfoBean> getPrize_info() {
        return prize_info;
    }

    public void setPrize_info(List<PrizeInfoBean> prize_info) {
        this.prize_info = prize_info;
    }
}
