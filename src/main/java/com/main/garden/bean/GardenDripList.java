/*
 * Holds one drip purchase option, the drip amount and its diamond price, both as strings, and can
 * be passed between Android components as a Parcelable.
 */
package com.main.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GardenDripList implements Parcelable {
    private String drip_buy;
    private String diamond_buy;

    public String getDrip_buy() {
        return drip_buy;
    }

    public void setDrip_buy(String drip_buy) {
        this.drip_buy = drip_buy;
    }

    public String getDiamond_buy() {
        return diamond_buy;
    }

    public void setDiamond_buy(String diamond_buy) {
        this.diamond_buy = diamond_buy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor, which reads drip_buy and then
        // diamond_buy; swapping the order on one side would exchange the two values.
        dest.writeString(this.drip_buy);
        dest.writeString(this.diamond_buy);
    }

    public GardenDripList() {
    }

    protected GardenDripList(Parcel in) {
        this.drip_buy = in.readString();
        this.diamond_buy = in.readString();
    }

    /**
     * Lets the platform rebuild instances and typed arrays when unparcelling.
     */
    public static final Parcelable.Creator<GardenDripList> CREATOR = new Parcelable.Creator<GardenDripList>() {
        @Override
        public GardenDripList createFromParcel(Parcel source) {
            return new GardenDripList(source);
        }

        @Override
        public GardenDripList[] newArray(int size) {
            return new GardenDripList[size];
        }
    };
}
