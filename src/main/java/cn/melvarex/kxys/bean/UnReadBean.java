package cn.melvarex.kxys.bean;

/**
 * 未读消息数 (message/getAllMsgNum). No field of it is read by the app.
 */
public class UnReadBean {
}
