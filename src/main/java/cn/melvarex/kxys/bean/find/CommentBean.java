/*
 * Plain holder for one comment: its id, text, time and reply count, plus the commenter's profile
 * as a nested UserInfoItemBean.
 */
package cn.melvarex.kxys.bean.find;

import cn.melvarex.kxys.bean.UserInfoItemBean;

/**
 * @description : 动态的一级评论
 */
public class CommentBean {

    /**
     * 评论id.
     */
    public int id;
    public String content;
    public String created_at;
    /**
     * 回复数.
     */
    public int reply_num;
    /**
     * 回复人昵称.
     */
    public String reply_nickname;
    /**
     * 评论人信息.
     */
    public UserInfoItemBean user_info;
}
