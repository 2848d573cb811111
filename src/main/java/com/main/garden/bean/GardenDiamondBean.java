/*
 * Plain data holder for a diamond entry: an integer id, a status and an amount kept as strings,
 * and an integer type, each exposed through a getter and setter with no validation or conversion.
 */
package com.main.garden.bean;

public class GardenDiamondBean {
    private int id;
    private String diamond_status;
    private String diamond_num;
    private int type;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiamond_status() {
        return diamond_status;
    }

    public void setDiamond_status(String diamond_status) {
        this.diamond_status = diamond_status;
    }

    public String getDiamond_num() {
        return diamond_num;
    }

    public void setDiamond_num(String diamond_num) {
        this.diamond_num = diamond_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
