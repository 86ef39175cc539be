/*
 * Holds one product comment together with the commenting user's info. Most ids are kept as strings
 * and the rating as an int.
 */
package cn.melvarex.kxys.bean.home;

import cn.melvarex.kxys.bean.UserInfoBean;

public class ProductCommentListBean {

    public String users_id;
    public String order_id;
    public String product_id;
    public String teacher_id;
    public int star_num;
    public String content;
    public String created_at;
    public String updated_at;
    /**
     * Nested user object; it stays null when the source data has no such entry.
     */
    public UserInfoBean public_users_info;
}
