/*
 * Plain holder for one order review: the reviewer's profile, time, product name, text and star
 * count, with no methods.
 */
package cn.melvarex.kxys.bean.teacher;

import cn.melvarex.kxys.bean.UserInfoItemBean;

/**
 * @description : 用户对技师的订单评价
 */
public class UserEvaluationBean {

    /**
     * 评价用户信息.
     */
    public UserInfoItemBean public_users_info;
    public String created_at;
    /**
     * 服务项目名称.
     */
    public String product_name;
    /**
     * 评价内容.
     */
    public String describe;
    /**
     * 星级.
     */
    public int star_num;
}
