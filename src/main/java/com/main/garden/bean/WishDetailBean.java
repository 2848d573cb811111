/*
 * Holds one wish-list row as four strings with plain getters and setters; nothing is parsed or
 * checked, and any field stays null until set.
 */
package com.main.garden.bean;

/**
 * One wish-list entry (tree.getWishItem): number, name, count and image, shown as received.
 */
public class WishDetailBean {

    private String no;
    private String name;
    /**
     * Kept as text; code that counts with it must parse it first.
     */
    private String num;
    private String img;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
