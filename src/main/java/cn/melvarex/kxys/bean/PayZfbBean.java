package cn.melvarex.kxys.bean;

/**
 * 支付宝下单/充值返回
 */
public class PayZfbBean {

    /**
     * 订单号.
     */
    public String order_no;
    /**
     * 支付宝订单信息, passed to PayTask.payV2. Null for a balance payment.
     */
    public String data;
}
