/*
 * Holds one task as text fields, a countdown in seconds and the current user's own entry, set
 * through plain getters and setters with no logic.
 */
package com.pelbelia.main.bean;

/**
 * A task; time is the number of seconds until it opens (0 when open).
 */
public class TaskBean {

    private String id;
    private String type;
    private String theme_id;
    private String money;
    private String status;
    private String participate;
    private String limit_num;
    /**
     * limit_num and join_num are strings, so a fill level such as 3 of 10 must be parsed before
     * any comparison.
     */
    private String join_num;
    private String task_img;
    private String task_name;
    /**
     * is_daily is a text flag and must be compared as a string, not as a boolean or a number.
     */
    private String is_daily;
    private String start_time;
    private String msg;
    /**
     * This is a long that defaults to 0, so a bean whose time was never set reads as open.
     */
    private long time;
    /**
     * task_user stays null unless it is set, so readers must check it before asking for the user's
     * entry or its status.
     */
    private TaskUserBean task_user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParticipate() {
        return participate;
    }

    public void setParticipate(String participate) {
        this.participate = participate;
    }

    public String getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getTask_img() {
        return task_img;
    }

    public void setTask_img(String task_img) {
        this.task_img = task_img;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getIs_daily() {
        return is_daily;
    }

    public void setIs_daily(String is_daily) {
        this.is_daily = is_daily;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TaskUserBean getTask_user() {
        return task_user;
    }

    public void setTask_user(TaskUserBean task_user) {
        this.task_user = task_user;
    }
}
