package com.main.garden.bean;

/**
 * One line of the garden's scrolling tips (tree.getTreeTop); key holds the text shown.
 */
public class GardenTipBean {

    /**
     * Despite its name, this holds the tip text itself.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
