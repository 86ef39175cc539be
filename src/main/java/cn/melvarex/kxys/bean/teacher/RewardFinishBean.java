package cn.melvarex.kxys.bean.teacher;

import cn.melvarex.kxys.bean.UserInfoItemBean;

/**
 * @description : 完成订单
 */
public class RewardFinishBean {

    /**
     * id : 6
     * public_id : 5
     * teacher_id : 8
     * order_no : W55505211101134262850
     * product_name : 足浴
     * original_price : 68.00
     * discount_fee : 0.00
     * pay_price : 768.00
     * reward_num : 3
     * discount_rule :
     * pay_time : 2020-11-01 15:48:48
     * reward_price : 700.00
     * public_mobile : 手机号
     * public_name : 公众用户
     * public_info : {"id":5,"avatar":"static/app/images/default_avatar_male.png","sex":1}
     * teacher_info : {"id":8,"avatar":"static/app/images/default_avatar_male.png","sex":1}
     */

    public int id;
    /**
     * All prices are strings except reward_price, a double. public_info and teacher_info nest
     * UserInfoItemBean objects.
     */
    public int public_id;
    public String public_mobile;
    public String public_name;
    public UserInfoItemBean public_info;
    public UserInfoItemBean teacher_info;
    public String order_no;
    public String product_name;
    public String original_price;
    public String discount_fee;
    public String pay_price;
    public int reward_num;
    public double reward_price;
    public String pay_time;
}
