/*
 * Carries one prize level as four strings with no logic, and SubjectBean holds a list of them.
 */
package com.pelbelia.main.bean;

/**
 * One prize level of a subject; key names the level for Subject.getWinnerLevelUser.
 */
public class PrizeInfoBean {

    private String name;
    private String sum;
    private String money;
    /**
     * key goes unchanged to MainHttpUtil.getWinnerLevelUser, which sends an empty string in place
     * of a null key.
     */
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
