package cn.melvarex.kxys.bean.msg;

import cn.melvarex.kxys.bean.UserInfoItemBean;

/**
 * @description : 订单消息
 * <p>
 * id
 * create_at
 * from_user
 * to_uid
 * msg_type
 * msg_title
 * msg_con
 * read_time
 * order_no
 * order_info : 订单信息
 * id
 * order_no
 * pay_time
 * serve_status
 * serve_status_text
 * reward_status
 * reward_status_text
 * product_name
 * teacher_id
 * public_id
 * teacher_info : 技师信息
 * id
 * name
 * avatar
 */

public class OrderMsgBean {

    /**
     * 该消息ID
     */
    public int id;
    /**
     * 创建时间
     */
    public String created_at;
    /**
     * 对应订单用户ID
     */
    public int from_user;
    /**
     * 接受消息用户ID
     */
    public int to_uid;
    /**
     * 消息类型：1-系统消息 2-订单提醒 3-IM聊天
     */
    public int msg_type;
    /**
     * 消息标题
     */
    public String msg_title;
    /**
     * 消息内容
     */
    public String msg_con;
    /**
     * 查看时间
     */
    public String read_time;
    /**
     * 对应的订单号
     */
    public String order_no;
    /**
     * 接受消息的用户类型：1-公众用户 2-技师用户
     */
    public String to_user_type;
    /**
     * 对应订单ID
     */
    public int order_id;

    /**
     * 订单消息中对应的订单
     */
    public OrderMsg order_info;

    /**
     * 技师信息
     */
    public UserInfoItemBean teacher_info;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing OrderMsgBean.
     * teacher_id and public_id are strings here, while the outer class keeps its IDs as ints.
     */
    public class OrderMsg {
        /**
         * 对应的订单ID
         */
        public int id;
        /**
         * 对应的订单号
         */
        public String order_no;
        /**
         * 支付时间
         */
        public String pay_time;
        /**
         * 服务的状态
         */
        public String serve_status;
        public String serve_status_text;
        /**
         * 打赏的状态
         */
        public String reward_status;
        public String reward_status_text;
        /**
         * 产品名称
         */
        public String product_name;
        /**
         * 技师ID
         */
        public String teacher_id;
        /**
         * 公众用户ID
         */
        public String public_id;
    }
}
