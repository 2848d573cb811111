/*
 * Holds three strings with getters and setters and makes them Parcelable, so entries can be put
 * into a Bundle or Intent and rebuilt on the other side.
 */
package com.pelbelia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A link entry shown as a picture (e.g. the garden's shop, rule, lottery, wish, drip entries):
 * name, thumb (picture url) and href (web page opened on tap).
 */
public class UserItemBean implements Parcelable {
    private String name;
    private String thumb;
    private String href;

    public UserItemBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as name, thumb and href. The Parcel constructor reads the same three in the same
        // order; a null string is carried through by writeString and readString.
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(href);
    }

    protected UserItemBean(Parcel in) {
        name = in.readString();
        thumb = in.readString();
        href = in.readString();
    }

    public static final Creator<UserItemBean> CREATOR = new Creator<UserItemBean>() {
        @Override
        public UserItemBean createFromParcel(Parcel in) {
            return new UserItemBean(in);
        }

        @Override
        public UserItemBean[] newArray(int size) {
            return new UserItemBean[size];
        }
    };
}
