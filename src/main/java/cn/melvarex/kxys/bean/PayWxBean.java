/*
 * Holds an order number and the WeChat payment parameters returned for it; WxPayment copies the
 * inner fields into a PayReq.
 */
package cn.melvarex.kxys.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信下单/充值返回
 */
public class PayWxBean {

    /**
     * 订单号.
     */
    public String order_no;
    /**
     * 微信支付参数.
     */
    public WxMoneyBean data;

    /**
     * Fields copied into the WeChat PayReq by WxPayment.
     */
    public static class WxMoneyBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        /**
         * Gson fills this field from the JSON key packageValue or, failing that, from package,
         * which is a Java keyword and cannot be a field name.
         */
        @SerializedName(value = "packageValue", alternate = {"package"})
        public String packageValue;
        public String sign;
    }
}
