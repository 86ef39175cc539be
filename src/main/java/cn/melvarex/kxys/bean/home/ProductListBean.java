/*
 * Holds one product listing, with prices, counts and ids all stored as text. The class is marked
 * Serializable so it can go through Java object serialization. It keeps one embedded comment.
 */
package cn.melvarex.kxys.bean.home;

import java.io.Serializable;

public class ProductListBean implements Serializable {

    public String id;
    public String product_name;
    public String product_detail;
    public String product_img;
    public String cat_id;
    public String product_price;
    public String province_id;
    public String city_id;
    public String area_id;
    public String status;
    public String create_at;
    public String updated_at;
    public String product_time;
    public String order_by;
    public String summary;
    public String sales_volume;
    public String teach_name;
    public String comment_num;
    /**
     * A single comment object, not a list, even though comment_num gives a count.
     */
    public ProductCommentListBean comment;
}
