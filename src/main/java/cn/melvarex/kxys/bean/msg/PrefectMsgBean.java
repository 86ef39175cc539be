package cn.melvarex.kxys.bean.msg;

import android.os.Parcel;
import android.os.Parcelable;

import cn.melvarex.kxys.bean.UserInfoItemBean;
import cn.melvarex.kxys.bean.find.MovingBean;

/**
 * @description : 完美行程滴滴赞消息
 * <p>
 * id	int	 ID
 * dynamics_id	int	 动态ID
 * users_id	int	 点赞人ID
 * to_uid	int	 被点赞人ID
 * created_at	data	 创建时间
 * updated_at	data	 更新时间
 * st	int	 状态:1已删除，2正常
 * dynamics	object	 完美行程内容
 * id	int	 完美行程ID
 * users_id	int	 公众用户ID
 * teacher_id	int	 技师ID
 * return_time	字符串	 返工时间
 * reward_price	string	 打赏金额
 * created_at	data	 创建时间
 * updated_at	data	 更新时间
 * st	int	 状态：1-已删除，2-正常
 * sort	string	 排序
 * status	int	 状态:1正常，2被删除
 * teacher_info	object	 用户信息
 * id	int	ID
 * name	string	 昵称
 * avatar	string 头像
 * sex	int	 性别：1-男，2-女
 */

public class PrefectMsgBean implements Parcelable {


    /**
     * ID
     */
    public int id;
    /**
     * 动态ID
     */
    public int dynamics_id;
    /**
     * 点赞人ID
     */
    public int users_id;
    /**
     * 被点赞人ID
     */
    public int to_uid;
    /**
     * 创建时间
     */
    public String created_at;
    /**
     * 更新时间
     */
    public String updated_at;
    /**
     * 状态:1已删除，2正常
     */
    public int status;
    /**
     * 阅读状态：0-未读 1-已读
     */
    public int read_status;
    /**
     * 评论人信息
     */
    public UserInfoItemBean user_info;
    /**
     * 动态主体信息
     */
    public MovingBean dynamics;
    /**
     * 技师详情
     */
    public UserInfoItemBean teacher_info;

    /**
     * The read order mirrors writeToParcel: ints, then the two timestamps, then status and
     * read_status, then the three nested objects. Any change must touch both methods at the same
     * position.
     */
    @SuppressWarnings("WeakerAccess")
    protected PrefectMsgBean(Parcel in) {
        id = in.readInt();
        dynamics_id = in.readInt();
        users_id = in.readInt();
        to_uid = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        // status is read from the parcel between updated_at and read_status. Keep that slot in
        // writeToParcel as well.
        status = in.readInt();
        read_status = in.readInt();
        // Nested objects are read with their own class loader. A null user_info, dynamics or
        // teacher_info comes back as null.
        user_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
        dynamics = in.readParcelable(MovingBean.class.getClassLoader());
        teacher_info = in.readParcelable(UserInfoItemBean.class.getClassLoader());
    }

    public static final Creator<PrefectMsgBean> CREATOR = new Creator<PrefectMsgBean>() {
        @Override
        public PrefectMsgBean createFromParcel(Parcel in) {
            return new PrefectMsgBean(in);
        }

        @Override
        public PrefectMsgBean[] newArray(int size) {
            return new PrefectMsgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(dynamics_id);
        dest.writeInt(users_id);
        dest.writeInt(to_uid);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeInt(status);
        dest.writeInt(read_status);
        dest.writeParcelable(user_info, flags);
        dest.writeParcelable(dynamics, flags);
        dest.writeParcelable(teacher_info, flags);
    }
}
