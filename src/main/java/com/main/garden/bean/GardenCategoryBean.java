package com.main.garden.bean;

/**
 * A guide category (Guide2Activity) or a goods item of a category (Guide3Activity): id, name and
 * image as received, plus two local flags. check drives the item's highlighted background;
 * selected marks the entry chosen earlier (a tap on a selected category does not open the next
 * step again).
 */
public class GardenCategoryBean {

    private String id;
    private String name;
    private String img;
    /**
     * Local only, never received. It starts false for every new bean.
     */
    private boolean check;
    /**
     * Separate from check: toggleChecked() and setCheck() leave it unchanged, so an entry can be
     * selected without being highlighted.
     */
    private boolean selected;

    /**
     * Flips the check flag, so calling this twice restores the first state.
     */
    public void toggleChecked() {
        check = !check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
