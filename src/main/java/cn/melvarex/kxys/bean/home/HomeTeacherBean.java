/*
 * Carries one teacher's profile, account fields, status flags and two nested lists, dynamics and
 * service products, and can write them into an Android Parcel and rebuild them from one. The
 * Parcel constructor and writeToParcel are a pair that must stay in step. Both walk the fields in
 * one fixed order, and each field uses the same read or write type on both sides. CREATOR sends
 * every rebuild through that constructor. The two lists are written and read through their element
 * types' own Parcelable support, so MovingBean and ServiceProductBean must keep their CREATOR
 * objects.
 */
package cn.melvarex.kxys.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;

import java.util.List;

public class HomeTeacherBean implements Parcelable {

    /**
     * Fields are public and filled directly, with no setters or checks, so an int field left unset
     * stays 0 and an unset String or list stays null.
     */
    public int id;
    public int parent_id;
    public int group_id;
    public int sex;
    public String email;
    public String username;
    public String mobile;
    public String nickname;
    public int age;
    public String password;
    public String pay_password;
    public String salt;
    public String reg_time;
    public String avatar;
    public String signature;
    public String introduction;
    public String last_login;
    public String remember_token;
    public String confirmation_token;
    public String created_at;
    public String updated_at;
    public String start_time;
    public String end_time;
    public String agent_ratio;
    public String user_ration;
    public String agent_detail;
    public String promoters_id;
    public String order_num;
    public int sponsor_num;
    public int sponsor_status;
    public int read_num;
    public int star_num;
    public String system;
    public String public_level;
    public String use_status;
    public String is_hotel;
    public String is_fake;
    public String place_lng;
    public String place_lat;
    public String id_card_front;
    public String id_card_back;
    public String xcx_open_id;
    public String app_open_id;
    public String union_id;
    public String is_sales;
    public String is_teacher;
    public String is_agent;
    public String is_admin;
    public String is_media;
    public String gzh_open_id;
    /**
     * Kept as text, not parsed into a number; it passes through the Parcel unchanged as a String.
     */
    public String juli;
    // 老师是否被关注
    public int is_concern;
    // 老师动态
    public List<MovingBean> dynamics;
    // 老师服务项目
    public List<ServiceProductBean> service_products;
    // 按钮状态
    public int button_status;
    // 在线状态
    public int online_status;
    // 接单状态
    public int serve_status;
    // 工作状态
    public int serving_status;

    /**
     * Leaves every field at its Java default, so callers set the values afterward; the Parcel path
     * uses the other constructor.
     */
    public HomeTeacherBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so adding, removing, reordering or retyping a field on one side only makes every later value
     * come from the wrong position.
     */
    protected HomeTeacherBean(Parcel in) {
        id = in.readInt();
        parent_id = in.readInt();
        group_id = in.readInt();
        sex = in.readInt();
        email = in.readString();
        username = in.readString();
        mobile = in.readString();
        nickname = in.readString();
        age = in.readInt();
        password = in.readString();
        pay_password = in.readString();
        salt = in.readString();
        reg_time = in.readString();
        avatar = in.readString();
        signature = in.readString();
        introduction = in.readString();
        last_login = in.readString();
        remember_token = in.readString();
        confirmation_token = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        agent_ratio = in.readString();
        user_ration = in.readString();
        agent_detail = in.readString();
        promoters_id = in.readString();
        order_num = in.readString();
        sponsor_num = in.readInt();
        sponsor_status = in.readInt();
        read_num = in.readInt();
        star_num = in.readInt();
        system = in.readString();
        public_level = in.readString();
        use_status = in.readString();
        is_hotel = in.readString();
        is_fake = in.readString();
        place_lng = in.readString();
        place_lat = in.readString();
        id_card_front = in.readString();
        id_card_back = in.readString();
        xcx_open_id = in.readString();
        app_open_id = in.readString();
        union_id = in.readString();
        is_sales = in.readString();
        is_teacher = in.readString();
        is_agent = in.readString();
        is_admin = in.readString();
        is_media = in.readString();
        gzh_open_id = in.readString();
        juli = in.readString();
        is_concern = in.readInt();
        // Each list is rebuilt with its element type's CREATOR; a list written as null comes back
        // null, and an empty list comes back as a new empty list.
        dynamics = in.createTypedArrayList(MovingBean.CREATOR);
        service_products = in.createTypedArrayList(ServiceProductBean.CREATOR);
        // These four status ints come last on both sides, so they are read only after both typed
        // lists have been fully consumed.
        button_status = in.readInt();
        online_status = in.readInt();
        serve_status = in.readInt();
        serving_status = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this public static field named CREATOR to rebuild
     * instances, so its name and modifiers must not change.
     */
    public static final Creator<HomeTeacherBean> CREATOR = new Creator<HomeTeacherBean>() {
        @Override
        public HomeTeacherBean createFromParcel(Parcel in) {
            return new HomeTeacherBean(in);
        }

        @Override
        public HomeTeacherBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null; callers fill it.
            return new HomeTeacherBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors; none of the fields are
        // descriptor types.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored, and each field is written in the same order the Parcel
        // constructor reads it.
        dest.writeInt(id);
        dest.writeInt(parent_id);
        dest.writeInt(group_id);
        dest.writeInt(sex);
        dest.writeString(email);
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(nickname);
        dest.writeInt(age);
        dest.writeString(password);
        dest.writeString(pay_password);
        dest.writeString(salt);
        dest.writeString(reg_time);
        dest.writeString(avatar);
        dest.writeString(signature);
        dest.writeString(introduction);
        dest.writeString(last_login);
        dest.writeString(remember_token);
        dest.writeString(confirmation_token);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(agent_ratio);
        dest.writeString(user_ration);
        dest.writeString(agent_detail);
        dest.writeString(promoters_id);
        dest.writeString(order_num);
        dest.writeInt(sponsor_num);
        dest.writeInt(sponsor_status);
        dest.writeInt(read_num);
        dest.writeInt(star_num);
        dest.writeString(system);
        dest.writeString(public_level);
        dest.writeString(use_status);
        dest.writeString(is_hotel);
        dest.writeString(is_fake);
        dest.writeString(place_lng);
        dest.writeString(place_lat);
        dest.writeString(id_card_front);
        dest.writeString(id_card_back);
        dest.writeString(xcx_open_id);
        dest.writeString(app_open_id);
        dest.writeString(union_id);
        dest.writeString(is_sales);
        dest.writeString(is_teacher);
        dest.writeString(is_agent);
        dest.writeString(is_admin);
        dest.writeString(is_media);
        dest.writeString(gzh_open_id);
        dest.writeString(juli);
        dest.writeInt(is_concern);
        // writeTypedList writes a count followed by each element's own parcel form, or a null
        // marker for a null list, which createTypedArrayList turns back into null.
        dest.writeTypedList(dynamics);
        dest.writeTypedList(service_products);
        // These must stay after the two lists to match the read order in the constructor.
        dest.writeInt(button_status);
        dest.writeInt(online_status);
        dest.writeInt(serve_status);
        dest.writeInt(serving_status);
    }
}
