/*
 * Holds seven UserItemBean entries named order, rule, lottery, buy_water, wish, dynamic and drip,
 * and flattens them into a Parcel so the whole set can cross Android component boundaries.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel stores values by position and not by name.
 */
package com.main.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelia.common.bean.UserItemBean;

public class GardenUrlBean implements Parcelable {
    private UserItemBean order;
    private UserItemBean rule;
    private UserItemBean lottery;
    private UserItemBean buy_water;
    private UserItemBean wish;
    private UserItemBean dynamic;
    private UserItemBean drip;

    public UserItemBean getDrip() {
        return drip;
    }

    public void setDrip(UserItemBean drip) {
        this.drip = drip;
    }

    public UserItemBean getBuy_water() {
        return buy_water;
    }

    public void setBuy_water(UserItemBean buy_water) {
        this.buy_water = buy_water;
    }

    public UserItemBean getWish() {
        return wish;
    }

    public void setWish(UserItemBean wish) {
        this.wish = wish;
    }

    public UserItemBean getOrder() {
        return order;
    }

    public void setOrder(UserItemBean order) {
        this.order = order;
    }

    public UserItemBean getLottery() {
        return lottery;
    }

    public void setLottery(UserItemBean lottery) {
        this.lottery = lottery;
    }

    public UserItemBean getDynamic() {
        return dynamic;
    }

    public void setDynamic(UserItemBean dynamic) {
        this.dynamic = dynamic;
    }

    public UserItemBean getRule() {
        return rule;
    }

    public void setRule(UserItemBean rule) {
        this.rule = rule;
    }

    /**
     * Public no-argument constructor leaves every entry null.
     */
    public GardenUrlBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entries in field declaration order, and the reader below follows the same
        // sequence; a field added later must be written and read at the same place in both, or
        // every later value shifts into the wrong field.
        dest.writeParcelable(this.order, flags);
        dest.writeParcelable(this.rule, flags);
        dest.writeParcelable(this.lottery, flags);
        dest.writeParcelable(this.buy_water, flags);
        dest.writeParcelable(this.wish, flags);
        dest.writeParcelable(this.dynamic, flags);
        dest.writeParcelable(this.drip, flags);
    }

    protected GardenUrlBean(Parcel in) {
        // Reads each entry with UserItemBean's class loader so the nested type can be resolved
        // when unparcelling; a null written by writeParcelable comes back as null.
        this.order = in.readParcelable(UserItemBean.class.getClassLoader());
        this.rule = in.readParcelable(UserItemBean.class.getClassLoader());
        this.lottery = in.readParcelable(UserItemBean.class.getClassLoader());
        this.buy_water = in.readParcelable(UserItemBean.class.getClassLoader());
        this.wish = in.readParcelable(UserItemBean.class.getClassLoader());
        this.dynamic = in.readParcelable(UserItemBean.class.getClassLoader());
        this.drip = in.readParcelable(UserItemBean.class.getClassLoader());
    }

    /**
     * Entry point the platform uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GardenUrlBean> CREATOR = new Parcelable.Creator<GardenUrlBean>() {
        @Override
        public GardenUrlBean createFromParcel(Parcel source) {
            return new GardenUrlBean(source);
        }

        @Override
        public GardenUrlBean[] newArray(int size) {
            return new GardenUrlBean[size];
        }
    };
}
