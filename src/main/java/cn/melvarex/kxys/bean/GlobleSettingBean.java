package cn.melvarex.kxys.bean;

/**
 * 全局设置 (version/getGlobalSetting)
 */
public class GlobleSettingBean {

    /**
     * 聊天方式: 2-网页客服, 其他-应用内聊天.
     */
    public int chat_type;
    /**
     * 是否自动接单: "1"-开启. Read with equals(), so it starts as "0" until the server sends it.
     */
    public String is_auto_receive_order = "0";
}
