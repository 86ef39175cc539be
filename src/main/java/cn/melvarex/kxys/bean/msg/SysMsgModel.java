package cn.melvarex.kxys.bean.msg;

/**
 * Description : 系统消息 Msg
 * <p>
 * to_uid	int 接收消息用户ID
 * msg_type	string 消息类型：1-系统消息 2-订单提醒 3-IM聊天
 * msg_title	string 消息标题
 * msg_con	string 消息内容
 * to_user_type string 接收用户类型：1-公众用户 2-技师
 * alert_id	string 场景ID
 * send_time	string 友盟推送时间
 * read_time	string 查看时间
 * updated_at	string 更新时间
 * created_at	string 创建时间
 */

public class SysMsgModel {
    /**
     * 接收消息用户ID
     */
    public String to_uid;
    /**
     * 消息类型：1-系统消息 2-订单提醒 3-IM聊天
     */
    public String msg_type;
    /**
     * 消息标题
     */
    public String msg_title;
    /**
     * 消息内容
     */
    public String msg_con;
    /**
     * 接收用户类型：1-公众用户 2-技师
     */
    public String to_user_type;
    /**
     * 场景ID
     */
    public String alert_id;
    /**
     * 友盟推送时间
     */
    public String send_time;
    /**
     * 查看时间
     */
    public String read_time;
    /**
     * 更新时间
     */
    public String updated_at;
    /**
     * 创建时间
     */
    public String created_at;
}
