/*
 * Holds the signed-in user's full profile, counters and role flags parsed from JSON, with
 * undeclared properties ignored. Role and contract flags are ints that default to 0, while
 * counters, the balance and the status are Strings.
 */
package cn.melvarex.kxys.bean.mine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MineInfoBean {

    public int group_id;
    /**
     * A boxed Long, so it is null rather than 0 when it is absent. Unboxing it into a long while
     * it is null throws NullPointerException.
     */
    public Long id;
    public String username;
    public String mobile;
    public String password;
    public String salt;
    public String reg_time;
    public String nickname;
    /**
     * Here sex and age are Strings, unlike the int fields in the other profile beans, so they must
     * be parsed before any numeric use.
     */
    public String sex;
    public String age;
    public String avatar;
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
    public int agent_contract_status;
    public int contract_status;
    public int media_contract_status;
    public int is_admin;
    public int is_agent;
    public int is_media;
    public int is_shop;
    public int is_teacher;
    // 列表id
    public String users_id;
    // 余额
    public String balance;
    public String serve_status;
    public String concern_total;
    public String fans_total;
    public String black_total;
    public String order_total;
    public String email;
    public String signature;
    public String get_discount_total;
    /**
     * A list of strings; it stays null when the data omits it.
     */
    public List<String> avatar_plus;
    public String auth_token;
}
