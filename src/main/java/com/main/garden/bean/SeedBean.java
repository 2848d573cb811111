/*
 * Holds one seed's display data, its name, image and two diamond values all as strings, plus a
 * local selection flag that the accessors and toggleChecked read and flip.
 */
package com.main.garden.bean;

public class SeedBean{

    private String seed_name;
    private String seed_diamond;
    private String seed_forecast_diamond;
    private String seed_img;
    /**
     * Starts false for a new instance.
     */
    private boolean isCheck;


    /**
     * Flips the flag, so two calls restore it, e.g. false becomes true and then false again.
     */
    public void toggleChecked(){
        isCheck = !isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getSeed_name() {
        return seed_name;
    }

    public void setSeed_name(String seed_name) {
        this.seed_name = seed_name;
    }

    public String getSeed_diamond() {
        return seed_diamond;
    }

    public void setSeed_diamond(String seed_diamond) {
        this.seed_diamond = seed_diamond;
    }

    public String getSeed_forecast_diamond() {
        return seed_forecast_diamond;
    }

    public void setSeed_forecast_diamond(String seed_forecast_diamond) {
        this.seed_forecast_diamond = seed_forecast_diamond;
    }

    public String getSeed_img() {
        return seed_img;
    }

    public void setSeed_img(String seed_img) {
        this.seed_img = seed_img;
    }
}
