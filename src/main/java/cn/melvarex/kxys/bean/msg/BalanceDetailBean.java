package cn.melvarex.kxys.bean.msg;

import cn.melvarex.kxys.bean.BaseListBean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @description :余额明细的bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceDetailBean extends BaseListBean {

    /**
     * 金额变动:1增加，2减少.
     */
    public int direction;
    /**
     * 用户id.
     */
    public int user_id;
    /**
     * 变动前金额.
     */
    public String before_account;
    /**
     * 变动后金额.
     */
    public String after_account;
    /**
     * 变动金额.
     */
    public String money;
    /**
     * 账户类型.
     */
    public String account_type;
    /**
     * 来源类型文字.
     */
    public String op_type_text;
    /**
     * 来源id.
     */
    public String source;
    /**
     * 订单号.
     */
    public String order_no;
    /**
     * 来源类型.
     */
    public String op_type;
    /**
     * 创建时间.
     */
    public String created_at;
}
