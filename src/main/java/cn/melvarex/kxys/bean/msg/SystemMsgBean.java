package cn.melvarex.kxys.bean.msg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * @description : 系统消息内容
 * <p>
 * id  自增id
 * title 标题
 * detail  详情
 * link  消息链接
 * media_type  媒体类型:0-无 1-语音 2-图片 3-视频 --默认0
 * media 媒体
 * status  状态：1-待发布 2-已发布 3-已取消 -- 默认1
 * created_at  创建时间
 * updated_at  更新时间
 * is_send 是否发送：1-未发送 2-已发送
 * province 省id
 * city 城id
 * sort_detail 筛选属性
 * xcx_succeed_num 小程序发送成功数量
 * xcx_fail_num  发送失败个数
 * image 图片
 * media_type_text
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemMsgBean {

    /**
     * 自增id
     */
    public int id;
    /**
     * 标题
     */
    public String title;
    /**
     * 详情
     */
    public String content;
    /**
     * 消息链接
     */
    public String link;
    /**
     * 媒体类型:0-无 1-语音 2-图片 3-视频
     */
    public int media_type;
    /**
     * Kept as text alongside the int media_type. The class annotation drops any unlisted server
     * field instead of failing deserialization.
     */
    public String media_type_text;
    /**
     * 媒体
     */
    public String media;
    /**
     * 状态：1-待发布 2-已发布 3-已取消
     */
    public String status;
    /**
     * 创建时间
     */
    public String created_at;
    /**
     * 更新时间
     */
    public String updated_at;
    /**
     * 是否发送：1-未发送 2-已发送
     */
    public String is_send;
    /**
     * 省id
     */
    public String province_id;
    /**
     * 城id
     */
    public String city_id;
    /**
     * 筛选属性
     */
    public String sort_detail;
    /**
     * 小程序发送成功数量
     */
    public String xcx_succeed_num;
    /**
     * 发送失败个数
     */
    public String xcx_fail_num;
    /**
     * 图片
     */
    public String image;
}
