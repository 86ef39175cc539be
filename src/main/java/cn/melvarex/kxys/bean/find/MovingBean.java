/*
 * Describes one post with its counts, like and follow flags, media and the poster's profile, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must list the fields in the same order, because a Parcel stores values by position only. The
 * poster's profile travels as a nested UserInfoItemBean parcel, so that class's own field order
 * matters here too.
 */
package cn.melvarex.kxys.bean.find;

import android.os.Parcel;
import android.os.Parcelable;

import cn.melvarex.kxys.bean.UserInfoItemBean;

import java.util.ArrayList;

/**
 * @description : 动态
 */
public class MovingBean implements Parcelable {

    /**
     * 动态id.
     */
    public int id;
    /**
     * 发布人id.
     */
    public int user_id;
    /**
     * 技师id.
     */
    public int teacher_id;
    /**
     * 动态内容.
     */
    public String content;
    /**
     * 评论数.
     */
    public int comment_num;
    /**
     * 点赞数.
     */
    public int praise_num;
    /**
     * 点赞状态: 0-未点赞 1-已点赞.
     */
    public int praise_status;
    /**
     * 是否关注发布人: 0-否 1-是.
     */
    public int is_concern;
    /**
     * 媒体类型: 1-图片 2-视频 3-无.
     */
    public int media_type;
    /**
     * 图片地址.
     */
    public ArrayList<String> media_arr;
    /**
     * 视频首帧.
     */
    public String first_frame;
    /**
     * 视频地址.
     */
    public String media;
    /**
     * 发布时间, for display (如 "3分钟前").
     */
    public String time_tran;
    /**
     * 距离, km.
     */
    public String distance;
    /**
     * 创建时间 yyyy-MM-dd HH:mm:ss.
     */
    public String created_at;
    /**
     * 发布人信息.
     */
    public UserInfoItemBean users_info;

    /**
     * Leaves every field at its default: ints are 0, and strings, the list and the profile are
     * null.
     */
    public MovingBean() {
    }

    protected MovingBean(Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        teacher_id = in.readInt();
        content = in.readString();
        comment_num = in.readInt();
        praise_num = in.readInt();
        praise_status = in.readInt();
        is_concern = in.readInt();
        media_type = in.readInt();
        // Pairs with writeStringList below. A null media_arr is written as a null marker and comes
        // back as null, not as an empty list.
        media_arr = in.createStringArrayList();
        first_frame = in.readString();
        media = in.readString();
        time_tran = in.readString();
        distance = in.readString();
        created_at = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        // It then calls UserInfoItemBean.CREATOR, and a null profile comes back null.
        users_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
    }

    public static final Creator<MovingBean> CREATOR = new Creator<MovingBean>() {
        @Override
        public MovingBean createFromParcel(Parcel in) {
            return new MovingBean(in);
        }

        @Override
        public MovingBean[] newArray(int size) {
            return new MovingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(teacher_id);
        dest.writeString(content);
        dest.writeInt(comment_num);
        dest.writeInt(praise_num);
        dest.writeInt(praise_status);
        dest.writeInt(is_concern);
        dest.writeInt(media_type);
        dest.writeStringList(media_arr);
        dest.writeString(first_frame);
        dest.writeString(media);
        dest.writeString(time_tran);
        dest.writeString(distance);
        dest.writeString(created_at);
        // Writes the profile's class name before its fields, which is what readParcelable above
        // expects. The caller's flags are passed through unchanged.
        dest.writeParcelable(users_info, flags);
    }
}
