package cn.melvarex.kxys.bean;

/**
 * 未读消息数 (message/getIndex): the unread comment and like messages, shown on the message tab.
 */
public class UnReadBean {

    /**
     * 未读评论消息数
     */
    public int comment_num;
    /**
     * 未读点赞消息数
     */
    public int praise_num;
}
