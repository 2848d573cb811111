/*
 * Wraps a single integer code and makes it Parcelable so it can be passed between Android
 * components.
 */
package com.main.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class initGardenBean implements Parcelable {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public initGardenBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds only this int; the Parcel constructor reads it back with readInt, so
        // both must change together.
        dest.writeInt(this.code);
    }

    protected initGardenBean(Parcel in) {
        this.code = in.readInt();
    }

    /**
     * Rebuilds instances from a Parcel for the platform.
     */
    public static final Parcelable.Creator<initGardenBean> CREATOR = new Parcelable.Creator<initGardenBean>() {
        @Override
        public initGardenBean createFromParcel(Parcel source) {
            return new initGardenBean(source);
        }

        @Override
        public initGardenBean[] newArray(int size) {
            return new initGardenBean[size];
        }
    };
}
