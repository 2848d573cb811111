package com.main.garden.bean;

/**
 * One drip or diamond record (tree.dynamic): time, action text and amount, shown as received.
 */
public class DynamicBean {

    /**
     * The time text as sent by tree.dynamic. It is never parsed into a date here.
     */
    private String addtime;
    private String action;
    /**
     * A string, not a number, so the amount is shown exactly as sent.
     */
    private String num;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
