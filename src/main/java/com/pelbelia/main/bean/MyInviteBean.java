/*
 * Holds one invited user's row as three strings with plain getters and setters.
 */
package com.pelbelia.main.bean;

/**
 * One invited user: nickname, invite date and the diamonds contributed.
 */
public class MyInviteBean {

    private String user_nicename;
    private String createtime;
    /**
     * sum is kept as text, so it is shown as received and must be parsed before any arithmetic.
     */
    private String sum;

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
