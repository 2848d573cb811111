/*
 * Plain data holder for a free drip entry: an integer id plus status, amount and time kept as
 * strings, each set and read through plain accessors with no parsing or checks.
 */
package com.main.garden.bean;

public class GardenDripBean {

    private int id;
    private String free_status;
    private String free_num;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFree_status() {
        return free_status;
    }

    public void setFree_status(String free_status) {
        this.free_status = free_status;
    }

    public String getFree_num() {
        return free_num;
    }

    public void setFree_num(String free_num) {
        this.free_num = free_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
