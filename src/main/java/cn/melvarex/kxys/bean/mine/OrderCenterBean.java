/*
 * Holds one order as shown in an order list, including both parties' user info. Prices are kept as
 * text except reward_price, which is a double.
 */
package cn.melvarex.kxys.bean.mine;

import cn.melvarex.kxys.bean.UserInfoItemBean;

public class OrderCenterBean {

    public int id;
    public String order_no;
    public String pay_time;
    public String pay_price;
    public String teacher_name;
    public String product_name;
    public String public_name;
    public String original_price;
    public String discount_fee;
    public int reward_num;
    public String public_mobile;
    public int order_type;
    public int is_survey;
    /**
     * The teacher and the public party each have their own nested user object, and either may be
     * null.
     */
    public UserInfoItemBean teacher_users_info;
    public UserInfoItemBean public_users_info;
    public int serve_status;
    public String serve_status_text;
    public int public_id;
    public double reward_price;

}
