/*
 * Carries one user's fields between JSON and Android components. The annotated accessors map
 * snake_case keys onto camelCase fields for fastjson, and Parcelable lets the bean travel in a
 * Bundle or Intent. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and types, because CREATOR rebuilds a bean only from that sequence.
 */
package com.pelbelia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A user's base info (User.getBaseInfo and the user objects inside videos, ranks, ...). JSON keys
 * are snake_case: id, user_nicename, avatar, sex, age_part, invite_code.
 */
public class UserBean implements Parcelable {
    private String id;
    private String userNiceName;
    private String avatar;
    /** 1 male, 2 female, 0 unknown. */
    private int sex;
    /** Age range chosen on EditAgeActivity (1..6); 0 = not chosen yet. */
    private int agePart;
    private String inviteCode;

    public UserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "user_nicename")
    public String getUserNiceName() {
        return userNiceName;
    }

    @JSONField(name = "user_nicename")
    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The annotation alone sets the JSON key, so renaming this method would not change the key;
     * getter and setter must carry the same name.
     */
    @JSONField(name = "age_part")
    public int getAge_part() {
        return agePart;
    }

    @JSONField(name = "age_part")
    public void setAge_part(int agePart) {
        this.agePart = agePart;
    }

    @JSONField(name = "invite_code")
    public String getInviteCode() {
        return inviteCode;
    }

    @JSONField(name = "invite_code")
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, nick name, avatar, sex, age part, invite code. The constructor
        // below reads the same order, and a field added here must go in the same place there, or
        // every later field is read wrong.
        dest.writeString(id);
        dest.writeString(userNiceName);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeInt(agePart);
        dest.writeString(inviteCode);
    }

    protected UserBean(Parcel in) {
        id = in.readString();
        userNiceName = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        agePart = in.readInt();
        inviteCode = in.readString();
    }

    /**
     * The Parcel machinery looks up this static field to rebuild beans; newArray serves typed
     * arrays.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
