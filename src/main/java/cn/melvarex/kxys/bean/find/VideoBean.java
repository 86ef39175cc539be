/*
 * Describes one short video and its uploader's basic profile, and moves it between Android
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Adding a field means adding it at the same position in both methods.
 */
package cn.melvarex.kxys.bean.find;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 视频, passed as the "video" extra to VideoDetailActivity.
 */
public class VideoBean implements Parcelable {

    /**
     * 技师id.
     */
    public int teacher_id;
    /**
     * 用户id.
     */
    public int user_id;
    public String nickname;
    public String avatar;
    public int age;
    /**
     * 1-男 2-女.
     */
    public int sex;
    /**
     * 视频地址.
     */
    public String media;
    /**
     * 视频首帧.
     */
    public String first_frame;
    /**
     * 距离, km.
     */
    public String juli;
    /**
     * 播放次数.
     */
    public String play_num;

    public VideoBean() {
    }

    /**
     * The order must match writeToParcel. juli and play_num are carried as plain strings, so no
     * number parsing happens here.
     */
    protected VideoBean(Parcel in) {
        teacher_id = in.readInt();
        user_id = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        age = in.readInt();
        sex = in.readInt();
        media = in.readString();
        first_frame = in.readString();
        juli = in.readString();
        play_num = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels the "video" extra.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags value is unused, because the class nests no parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teacher_id);
        dest.writeInt(user_id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeString(media);
        dest.writeString(first_frame);
        dest.writeString(juli);
        dest.writeString(play_num);
    }
}
