package com.pelbelia.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * A user's base info (User.getBaseInfo and the user objects inside videos, ranks, ...). JSON keys
 * are snake_case: id, user_nicename, avatar, avatar_thumb, sex, signature, age_part, invite_code,
 * mobile, coin, is_first.
 */
@JSONType(ignores = {"stability"})
public class UserBean implements Parcelable {
    private String id;
    private String userNiceName;
    private String avatar;
    private String avatarThumb;
    /** 1 male, 2 female, 0 unknown. */
    private int sex;
    private String signature;
    /** Age range chosen on EditAgeActivity (1..6); 0 = not chosen yet. */
    private int agePart;
    private String inviteCode;
    private String mobile;
    private String coin;
    /** 1 when the account was registered by this login (first registration). */
    private int isFirst;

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

    @JSONField(name = "avatar_thumb")
    public String getAvatarThumb() {
        return avatarThumb;
    }

    @JSONField(name = "avatar_thumb")
    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    @JSONField(name = "is_first")
    public int getIs_first() {
        return isFirst;
    }

    @JSONField(name = "is_first")
    public void setIs_first(int isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userNiceName);
        dest.writeString(avatar);
        dest.writeString(avatarThumb);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(agePart);
        dest.writeString(inviteCode);
        dest.writeString(mobile);
        dest.writeString(coin);
        dest.writeInt(isFirst);
    }

    protected UserBean(Parcel in) {
        id = in.readString();
        userNiceName = in.readString();
        avatar = in.readString();
        avatarThumb = in.readString();
        sex = in.readInt();
        signature = in.readString();
        agePart = in.readInt();
        inviteCode = in.readString();
        mobile = in.readString();
        coin = in.readString();
        isFirst = in.readInt();
    }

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
