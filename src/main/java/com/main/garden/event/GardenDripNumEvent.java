package com.main.garden.event;

/**
 * Posted after drips were bought; num is the user's new drip total (an integer string).
 */
public class GardenDripNumEvent {

    /**
     * An integer string as received; it is not parsed here.
     */
    private final String num;

    public GardenDripNumEvent(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
