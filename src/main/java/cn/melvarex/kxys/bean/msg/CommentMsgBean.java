/*
 * Holds one comment notification on a feed post, together with the commenter record, the post body
 * and a teacher record, and copies it through an Android Parcel. writeToParcel writes the twelve
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The two sequences must therefore change together.
 */
package cn.melvarex.kxys.bean.msg;

import android.os.Parcel;
import android.os.Parcelable;

import cn.melvarex.kxys.bean.UserInfoItemBean;
import cn.melvarex.kxys.bean.find.MovingBean;

/**
 * @description : 动态的评论消息
 * 包括如下字段：
 * <p>
 * id  评论信息ID
 * dynamics_id 动态ID
 * parent_id 父级ID
 * from_uid 评论人ID
 * to_uid 被评论人ID
 * content 消息内容
 * created_at 创建时间
 * updated_at 更新时间
 * read_status 阅读状态：0-未读 1-已读
 * user_info 评论人信息
 * dynamics 动态主体信息（与发现列表一致，直接复用）
 */

public class CommentMsgBean implements Parcelable {
    /**
     * 评论信息ID.
     */
    public int id;
    /**
     * 动态ID.
     */
    public int dynamics_id;
    /**
     * 父级ID.
     */
    public int parent_id;
    /**
     * 评论人ID.
     */
    public int from_uid;
    /**
     * 被评论人ID.
     */
    public int to_uid;
    /**
     * 消息内容.
     */
    public String content;
    /**
     * 创建时间.
     */
    public String created_at;
    /**
     * 更新时间.
     */
    public String updated_at;
    /**
     * 阅读状态：0-未读 1-已读.
     */
    public int read_status;
    /**
     * 评论人信息.
     */
    public UserInfoItemBean user_info;
    /**
     * 动态主体信息.
     */
    public MovingBean dynamics;
    /**
     * 技师详情
     */
    public UserInfoItemBean teacher_info;

    /**
     * Rebuilds an instance only from a Parcel produced by writeToParcel. Parcel values carry no
     * names, so each read must match the write at the same position and with the same type.
     */
    @SuppressWarnings("WeakerAccess")
    protected CommentMsgBean(Parcel in) {
        id = in.readInt();
        dynamics_id = in.readInt();
        parent_id = in.readInt();
        from_uid = in.readInt();
        to_uid = in.readInt();
        content = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        read_status = in.readInt();
        // Nested beans are read with their own class loader so the Parcel can find their CREATOR.
        // A null written for an absent bean reads back as null.
        user_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
        dynamics = in.readParcelable(MovingBean.class.getClassLoader());
        teacher_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
    }

    /**
     * Entry point the Android framework uses to rebuild instances, for example when the bean
     * travels in an Intent extra or a Bundle.
     */
    public static final Creator<CommentMsgBean> CREATOR = new Creator<CommentMsgBean>() {
        @Override
        public CommentMsgBean createFromParcel(Parcel in) {
            return new CommentMsgBean(in);
        }

        @Override
        public CommentMsgBean[] newArray(int size) {
            return new CommentMsgBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(dynamics_id);
        dest.writeInt(parent_id);
        dest.writeInt(from_uid);
        dest.writeInt(to_uid);
        dest.writeString(content);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeInt(read_status);
        // Flags are passed on unchanged, so nested beans see the same write context as this one.
        dest.writeParcelable(user_info, flags);
        dest.writeParcelable(dynamics, flags);
        dest.writeParcelable(teacher_info, flags);
    }
}
