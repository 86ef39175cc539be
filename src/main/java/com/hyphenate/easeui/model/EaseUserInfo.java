/*
 * Parcels three public string fields. The protected constructor, reached through CREATOR, reads
 * them in the order writeToParcel writes them.
 */
package com.hyphenate.easeui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EaseUserInfo implements Parcelable {

    public String nickname;
    public String avatar;
    public String hx_username;

    public EaseUserInfo() { }


    /**
     * A field written as null comes back as null, so code that reads these fields must allow for
     * null.
     */
    protected EaseUserInfo(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.hx_username = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(hx_username);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel finds this field by its name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<EaseUserInfo> CREATOR = new Creator<EaseUserInfo>() {
        @Override
        public EaseUserInfo createFromParcel(Parcel source) {
            return new EaseUserInfo(source);
        }

        @Override
        public EaseUserInfo[] newArray(int size) {
            return new EaseUserInfo[size];
        }
    };
}
