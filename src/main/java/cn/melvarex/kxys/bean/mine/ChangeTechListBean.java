/*
 * Holds one teacher record in a list, including profile, account, flag and status fields. Most
 * numeric-looking values are Strings here, while sex, age and star_num are ints, so callers must
 * parse those String values before doing arithmetic. The class carries no unknown-property
 * annotation, so how it handles extra properties depends on the mapper configuration.
 */
package cn.melvarex.kxys.bean.mine;

import java.util.List;

public class ChangeTechListBean {

    public String id;
    public String authorize_status;
    public String password;
    public String pay_password;
    public String salt;
    public String mobile;
    public String reg_time;
    public String nickname;
    public int sex;
    public int age;
    public String avatar;
    public String introduction;
    public String last_login;
    public String remember_token;
    public String confirmation_token;
    public String created_at;
    public String updated_at;
    public String start_time;
    public String end_time;
    public String order_num;
    public String id_card_front;
    public String id_card_back;
    public String agent_ratio;
    public String user_ration;
    public String agent_detail;
    public String operation_users;
    /**
     * Each entry holds only an id and a product name, not the full product data.
     */
    public List<TechProductBean> service_products;
    public String system;
    public String public_level;
    public String use_status;
    public String is_hotel;
    public String is_fake;
    public String place_lng;
    public String place_lat;
    public String hx_uuid;
    public String hx_username;
    public String xcx_open_id;
    public String app_open_id;
    public String union_id;
    public String wechat_nickname;
    public String is_sales;
    public String safeguard_status;
    public String is_teacher;
    public String teacher_authorize_status;
    public String juli;
    public String is_agent;
    public String entry;
    public String is_admin;
    public String is_media;
    public String gzh_open_id;
    public String read_num;
    /**
     * Unlike read_num and sponsor_num just around it, this count is an int and reads 0 when it is
     * unset.
     */
    public int star_num;
    public String sponsor_num;
    public String button_status;
    public String online_status;
    public String serve_status;
    public String serving_status;
    public String chatting_status;
    public String promoters_id;
    public String group_id;
    public String registration_id;
    public String parent_id;
    public String pay_wrong_times;
    public String province_id;
    public String city_id;
    public String is_customer;
    public String email;
    public String username;
    public String signature;

    /**
     * An inner, non-static class, so each instance keeps a reference to an enclosing
     * ChangeTechListBean and can only be created through one.
     */
    public class TechProductBean {
        public String id;
        public String product_name;
    }
}
