/*
 * Holds a teacher's profile page data: identity, status flags, work hours, chat account fields,
 * share texts, video links, services, and recent posts and reviews, read from JSON with unknown
 * keys ignored. writeToParcel and the Parcel constructor, reached through CREATOR, move a fixed
 * subset of these fields through an Android Parcel in the same order. Fields outside that subset,
 * such as shadow, avatar_plus, region_fullname and latestOrderComment, are never written, so an
 * instance rebuilt from a Parcel has them null. The nested Action type describes one recent post.
 */
package cn.melvarex.kxys.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 技师页面的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeacherDetailBean implements Parcelable {


    /**
     * visitor_id : 0
     * visitor_is_teacher : 1
     * user_id : 7
     * sex : 1
     * teacher_id : 3
     * introduction :
     * star_num : 0
     * serving_status_text : 空闲
     * is_concern : 1
     * authorize_status : 0
     * black : 2
     * chatting_status : 1
     * work_start : 09:00
     * work_end : 22:00
     * hx_username : tea3
     * hx_password : PLACEHOLDER
     * button_status : 1
     * online_status : 1
     * serving_status : 1
     * latestDynamics : []
     */

    public int visitor_id;
    /**
     * Declaration order differs from parcel order; for example, signature is declared second but
     * parceled after age.
     */
    public String signature;
    public int visitor_is_teacher;
    public String share_teacher_title;
    public String share_teacher_content;
    public int user_id;
    public int sex;
    public int teacher_id;
    public String avatar;
    public String nickname;
    public int age;
    public String introduction;
    public int star_num;
    public String serving_status_text;
    public int is_concern;
    public int authorize_status;
    public int black;
    public int chatting_status;
    public String work_start;
    public String work_end;
    public String hx_username;
    public String hx_password;
    public int button_status;
    public int online_status;
    public int serving_status;
    public List<Action> latestDynamics;
    public List<String> shadow;
    public String hx_kefu;
    /**
     * 订单评价总数
     */
    public int orderCommentTotal;
    /**
     * share_teacher_link is parceled before share_teacher_title and share_teacher_content, not in
     * declaration order.
     */
    public String share_teacher_link;
    /**
     * 数组，获取失败不影响其他业务
     */
    public List<String> video_introduction;
    /**
     * 公众最新点赞头像，数据可能空
     */
    public List avatar_plus;

    /**
     * Declared as an ArrayList so the result of createTypedArrayList, which is an ArrayList, can
     * be assigned directly.
     */
    public ArrayList<ServiceProductBean> teacher_teach;

    /**
     * 户籍相关的地址  【省市区】
     */
    public String region_fullname;
    /**
     * 1video 2voice
     */
    public int chat_type;


    /**
     * Static nested class, so instances hold no reference to an enclosing
     * TeacherDetailBean. It is not Parcelable, and latestDynamics is not parceled.
     */
    public static class Action {

        /**
         * id : 54
         * user_id : 12
         * teacher_id : 3
         * media_type : 1
         * content : fsdfsdf
         * play_num : 8320
         * praise_num : 7360
         * first_frame : sdfsdf
         * comment_num : 7360
         * created_at : 2019-08-02 21:39:38
         */

        public int id;
        public int user_id;
        public int teacher_id;
        public int media_type;
        public String content;
        public String play_num;
        public String praise_num;
        public String first_frame;
        public String comment_num;
        public String created_at;
        public String image_num;
        public List<String> media_arr;

    }

    /**
     * 最新的技师前往订单真实评论内容
     * 他人版本可以暂时不管该字段
     * odc_id	int	 订单评论ID
     * user_id	int	 用户ID
     * user_name	string	 用户昵称
     * user_avatar	string	 用户头像
     * comment_content	string	 评论内容
     * serve_star	int	 服务态度星级
     * tidy_star	int	 衣冠整洁星级
     * arrive_star	int	 准时到达星级
     * skilled_worker	int	 熟练星级
     * star_num	int	 星级 - 可以取值 后期自己换算 （四舍五入）
     * images	array	 评论图片
     * created_at	string	 创建时间
     * reply_status	int	 回复的最后一条评论的状态
     * reply_message	string	 回复的最后一条评论的内容
     * reply_user_type	int	 回复用户类型：1-公众用户 2-技师用户 3-运营
     * media	array	 [{"type":"2","cold_image":"图片"},{"type":"3","firth_frame":"视频首帧图片","link":"视频播放地址"}]
     */
    public List<UserEvaluationBean> latestOrderComment;

    /**
     * Reads 31 values in the write order: mixed ints and strings first, then the video string
     * list, the comment total, the service list, and chat_type last.
     */
    protected TeacherDetailBean(Parcel in) {
        visitor_id = in.readInt();
        visitor_is_teacher = in.readInt();
        user_id = in.readInt();
        sex = in.readInt();
        teacher_id = in.readInt();
        avatar = in.readString();
        nickname = in.readString();
        age = in.readInt();
        signature = in.readString();
        introduction = in.readString();
        star_num = in.readInt();
        serving_status_text = in.readString();
        is_concern = in.readInt();
        authorize_status = in.readInt();
        black = in.readInt();
        chatting_status = in.readInt();
        work_start = in.readString();
        work_end = in.readString();
        hx_username = in.readString();
        // hx_kefu is declared near the end but sits between hx_username and hx_password in the
        // parcel; moving it in only one method would shift every later value.
        hx_kefu = in.readString();
        hx_password = in.readString();
        button_status = in.readInt();
        online_status = in.readInt();
        serving_status = in.readInt();
        share_teacher_link = in.readString();
        share_teacher_title = in.readString();
        share_teacher_content = in.readString();
        // createStringArrayList pairs with writeStringList; a null list written there reads back
        // as null.
        video_introduction = in.createStringArrayList();
        orderCommentTotal = in.readInt();
        // Each service entry is rebuilt by ServiceProductBean.CREATOR, so that type's own write
        // and read order must also stay matched.
        teacher_teach = in.createTypedArrayList(ServiceProductBean.CREATOR);
        chat_type = in.readInt();
    }

    /**
     * Entry point the Android framework uses to rebuild a TeacherDetailBean from a Parcel.
     */
    public static final Creator<TeacherDetailBean> CREATOR = new Creator<TeacherDetailBean>() {
        @Override
        public TeacherDetailBean createFromParcel(Parcel in) {
            return new TeacherDetailBean(in);
        }

        @Override
        public TeacherDetailBean[] newArray(int size) {
            return new TeacherDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visitor_id);
        dest.writeInt(visitor_is_teacher);
        dest.writeInt(user_id);
        dest.writeInt(sex);
        dest.writeInt(teacher_id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(age);
        dest.writeString(signature);
        dest.writeString(introduction);
        dest.writeInt(star_num);
        dest.writeString(serving_status_text);
        dest.writeInt(is_concern);
        dest.writeInt(authorize_status);
        dest.writeInt(black);
        dest.writeInt(chatting_status);
        dest.writeString(work_start);
        dest.writeString(work_end);
        dest.writeString(hx_username);
        dest.writeString(hx_kefu);
        dest.writeString(hx_password);
        dest.writeInt(button_status);
        dest.writeInt(online_status);
        dest.writeInt(serving_status);
        dest.writeString(share_teacher_link);
        dest.writeString(share_teacher_title);
        dest.writeString(share_teacher_content);
        dest.writeStringList(video_introduction);
        dest.writeInt(orderCommentTotal);
        // writeTypedList writes the list size, then calls each ServiceProductBean's writeToParcel.
        dest.writeTypedList(teacher_teach);
        dest.writeInt(chat_type);
    }

}
