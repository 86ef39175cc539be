/*
 * Holds a short teacher summary parsed from JSON, with undeclared properties ignored.
 */
package cn.melvarex.kxys.bean.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewTeacherBean {

    public int id;
    public String avatar;
    public String nickname;
    public String juli;
}
