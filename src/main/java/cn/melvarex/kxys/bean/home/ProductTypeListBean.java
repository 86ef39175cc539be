/*
 * Holds one product category record, with every field stored as a String.
 */
package cn.melvarex.kxys.bean.home;

public class ProductTypeListBean {

    public String cat_id;
    public String cat_name;
    public String sort;
    public String status;
    public String created_at;
    public String updated_at;
}
