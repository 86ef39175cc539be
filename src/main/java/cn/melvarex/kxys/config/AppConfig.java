package cn.melvarex.kxys.config;

/**
 * Process-wide settings; nothing persists them.
 */
public class AppConfig {

    /**
     * 登录已过期: set when the server answers "已过期，请重新登录", cleared on logout.
     */
    public static boolean isToken = false;

    /**
     * 最近一次定位 (bd09ll); 0 until located.
     */
    public static double lat = 0;
    public static double lon = 0;

    /**
     * 消息提醒开关: 通知, 声音, 振动.
     */
    public static boolean NOTIFY = true;
    public static boolean VOICE = true;
    public static boolean VIBRATOR = true;

    /**
     * 视频播放设置: 1-全部 2-wifi 3-网络; VideoDetailActivity does not autoplay on 3.
     */
    public static int VIDEO_TYPE = 2;

    /**
     * 在线客服页面, followed by the user's users_id.
     */
    public static String onlineUrl = "https://api.service.example/index.php/kefu/index/users_id/";
}
