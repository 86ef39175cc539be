package cn.melvarex.kxys.bean;

/**
 * 微信授权信息, built by Gson from the Umeng platform info map and stored by WXInfoDaoManager.
 */
public class WXInfoBean {

    public String openid;
    public String unionid;
    public String screen_name;

    public WXInfoBean() {
    }

    public WXInfoBean(String openid, String unionid, String screen_name) {
        this.openid = openid;
        this.unionid = unionid;
        this.screen_name = screen_name;
    }
}
