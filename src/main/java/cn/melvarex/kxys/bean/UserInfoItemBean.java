/*
 * Holds one user's profile, chat accounts and place coordinates, and carries them between Android
 * components as a Parcelable. writeToParcel writes the ten fields in a fixed order and the Parcel
 * constructor reads them back in that same order. Both methods must therefore change together.
 * MovingBean embeds this type inside its own parcel.
 */
package cn.melvarex.kxys.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户/技师信息, nested in orders, messages and posts.
 */
public class UserInfoItemBean implements Parcelable {

    /**
     * 用户id.
     */
    public int id;
    public String nickname;
    public String avatar;
    public int age;
    /**
     * 1-男 2-女.
     */
    public int sex;
    /**
     * 是否可聊天: 0-否 1-是.
     */
    public int chatting_status;
    /**
     * 环信账号.
     */
    public String hx_username;
    /**
     * 环信客服账号, used instead of hx_username when present.
     */
    public String hx_kefu;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0 and cannot be told apart from a real
     * 0.0.
     */
    public double place_lat;
    public double place_lng;

    public UserInfoItemBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly, since a Parcel carries no field names. Dropping or
     * swapping one read shifts every later field onto the wrong value.
     */
    protected UserInfoItemBean(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        age = in.readInt();
        sex = in.readInt();
        chatting_status = in.readInt();
        hx_username = in.readString();
        hx_kefu = in.readString();
        place_lat = in.readDouble();
        place_lng = in.readDouble();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<UserInfoItemBean> CREATOR = new Creator<UserInfoItemBean>() {
        @Override
        public UserInfoItemBean createFromParcel(Parcel in) {
            return new UserInfoItemBean(in);
        }

        @Override
        public UserInfoItemBean[] newArray(int size) {
            return new UserInfoItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeInt(chatting_status);
        dest.writeString(hx_username);
        dest.writeString(hx_kefu);
        dest.writeDouble(place_lat);
        dest.writeDouble(place_lng);
    }
}
