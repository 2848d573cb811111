package com.main.garden.bean;

/**
 * The tree's growth state: its image (sowing), level ("0" = ripe), the stage message and picture
 * shown in the level-up and ripe dialogs (treemsg, rise_img), the progress label (percentage) and
 * the progress bar's value and maximum (mix, max; integer strings).
 */
public class GardenTreeGrowBean {

    private String sowing;
    private String level;
    private String treemsg;
    private String rise_img;
    /**
     * This is only the label text; the bar's position comes from mix and max.
     */
    private String percentage;
    /**
     * The current progress value, paired with max. Both must parse as integers. For example, mix
     * "30" and max "120" fill a quarter of the bar.
     */
    private String mix;
    private String max;

    public String getSowing() {
        return sowing;
    }

    public void setSowing(String sowing) {
        this.sowing = sowing;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTreemsg() {
        return treemsg;
    }

    public void setTreemsg(String treemsg) {
        this.treemsg = treemsg;
    }

    public String getRise_img() {
        return rise_img;
    }

    public void setRise_img(String rise_img) {
        this.rise_img = rise_img;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getMix() {
        return mix;
    }

    public void setMix(String mix) {
        this.mix = mix;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
