/*
 * Holds one past order's number, payment time and names, with undeclared properties ignored.
 */
package cn.melvarex.kxys.bean.mine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrdersHistoryBean {

    public int id;
    public String order_no;
    public String pay_time;

    public String public_name;
    public String product_name;
}
