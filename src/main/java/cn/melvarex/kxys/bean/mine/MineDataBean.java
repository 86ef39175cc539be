/*
 * Holds a short user profile entry parsed from JSON, with undeclared properties ignored.
 */
package cn.melvarex.kxys.bean.mine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MineDataBean {

    public int id;
    public int sex;
    public String age;
    public String nickname;
    public String avatar;
    public String signature;
    public String created_at;
    public int user_id;
    public int black_uid;
    /**
     * Starts at 1 on construction, so it stays 1 when the parsed data omits status; the other int
     * fields start at 0.
     */
    public int status = 1;
    public String status_text;
}
