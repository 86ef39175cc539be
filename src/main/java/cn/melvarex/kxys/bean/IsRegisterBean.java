package cn.melvarex.kxys.bean;

/**
 * 手机号是否已注册 (public/checkMobileExist)
 */
public class IsRegisterBean {

    /**
     * 0-未注册 1-已注册.
     */
    public int is_exist;
}
