package com.main.garden.bean;

/**
 * One garden task row (likes, comments or share): its icon, the done count row out of sum, and
 * status "0" (reward not yet claimed) or "1" (claimed). The task is complete once row reaches sum.
 */
public class GardenTaskItemBean {

    private String thumb;
    /**
     * Compared as the strings "0" or "1", not as a boolean.
     */
    private String status;
    /**
     * Counted against sum. For example, row 3 of sum 5 leaves two to do, and the task is complete
     * at row 5.
     */
    private int row;
    private int sum;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
