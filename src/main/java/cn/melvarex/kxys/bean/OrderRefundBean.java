/*
 * Holds a refund's amount, account text and time, plus its progress as an ordered list of steps,
 * each with a title, a note and a time.
 */
package cn.melvarex.kxys.bean;

import java.util.List;

/**
 * 退款详情 (order/getRefundStatus)
 */
public class OrderRefundBean {

    /**
     * 退款金额.
     */
    public String refund_price;
    /**
     * 退款账户.
     */
    public String account_type_text;
    /**
     * 退款时间.
     */
    public String refund_time;
    /**
     * 退款进度, 1 to 3 steps.
     */
    public List<Step> list;

    /**
     * One entry of list; its fields are plain text as received.
     */
    public static class Step {
        /**
         * 步骤名称.
         */
        public String audit;
        /**
         * 步骤说明.
         */
        public String status;
        /**
         * 时间.
         */
        public String time;
    }
}
