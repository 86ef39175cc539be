/*
 * Holds invite-a-friend data parsed from JSON. It includes the caller's own totals, a list of
 * invited users and the sharing settings, with undeclared properties ignored.
 */
package cn.melvarex.kxys.bean.mine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteFriendBean {

    public String code;
    public String operation;
    public Data my_data;
    public String today_num;
    /**
     * Elements are a static nested type, so each can be created without an enclosing
     * InviteFriendBean.
     */
    public List<InviteUserBean> invite_list;
    public String all_price;
    public String share_user_id;
    public Config share_conf;

    /**
     * Data and Config are non-static, so each instance keeps a reference to the enclosing
     * InviteFriendBean.
     */
    public static class InviteUserBean {
        public String mobile;
        public String nickname;
        /**
         * An int flag, so it reads 0 when the data omits it.
         */
        public int is_order;
    }

    public class Data {
        public String my_num;
        public String my_price;
    }


    public class Config {
        public String share_link;
        public String share_title;
        public String share_content;
        public String share_img;
        public String share_menoy;
    }
}
