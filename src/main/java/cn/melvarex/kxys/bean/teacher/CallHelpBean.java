package cn.melvarex.kxys.bean.teacher;

/**
 * @description : 求助功能bean
 * <p>
 * id	int 公众求救信息ID
 * created_at	datetime 求助发生时间
 * public_id	int 公众发起求救者ID
 * public_name	string 公众用户名
 * public_mobile	string 公众手机号码
 * teacher_id	int 对应技师ID
 * teacher_name	date 对应技师名字
 * teacher_agent_mobile	date 技师经纪人、家长、老婆等手机号
 * image	string 图片地址
 * audio_media	string 录音地址
 * address	string 发生地址
 * addr_lat	double 发生地址纬度
 * addr_lng	double 发生地址经度
 * remark	string 求助发生备注内容
 * ack_status	int 已知晓确认状态：1-未知晓 2-已知晓
 * ack_remark	string 求助信息处理备注
 * ack_time	datetime  求助信息处理时间
 * ack_helper_id	int 求助信息处理帮助者ID
 * ack_helper_name	string 求助信息处理帮助者名字
 * push_status	int 求助信息推送状态：1-未推送 2-已推送 3-推送异常中文
 * push_num	数字 0-20	求助信息推送序列： 0 - 表示待推送（一共支持20次推送）
 * next_push_time	datetime 下次求助信息推送时间
 */
public class CallHelpBean {

    /**
     * Only these five of the fields listed above are held. The rest, including coordinates and the
     * ack and push fields, have no field here.
     */
    public String public_mobile;
    public String teacher_agent_mobile;
    public String address;
    public String public_name;
    public String teacher_name;
}
