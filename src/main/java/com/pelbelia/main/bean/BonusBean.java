package com.pelbelia.main.bean;

/**
 * One day of the weekly sign-in strip: its day number and whether it is signed.
 */
public class BonusBean {

    /**
     * Filled through the setters. A missing day reads as 0 and a missing sign as false.
     */
    private int day;
    private boolean sign;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
