package cn.melvarex.kxys.bean.find;

import cn.melvarex.kxys.bean.UserInfoItemBean;

import java.util.List;

/**
 * @description : 二级评论 (dynamics/getChildCommentList): the first-level comment and its replies.
 */
public class CommentChildBean {

    /**
     * 一级评论.
     */
    public ParentComment parent_record;
    /**
     * 回复列表.
     */
    public List<ParentComment> list;

    public static class ParentComment {
        public int id;
        public String content;
        public String created_at;
        /**
         * 评论人信息.
         */
        public UserInfoItemBean user_info;
    }
}
