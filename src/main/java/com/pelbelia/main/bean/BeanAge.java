package com.pelbelia.main.bean;

/**
 * One age range offered by EditAgeActivity: id is the age_part value sent to the server.
 */
public class BeanAge {

    private int id;
    private String age;
    private boolean checked;

    /**
     * The last argument is only the starting pick state; toggleChecked and setChecked change it
     * later.
     */
    public BeanAge(int id, String age, boolean isChecked) {
        this.id = id;
        this.age = age;
        this.checked = isChecked;
    }

    public int getId() {
        return id;
    }

    public String getAge() {
        return age;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * This flips the current pick; setChecked sets it outright.
     */
    public void toggleChecked() {
        checked = !checked;
    }
}
