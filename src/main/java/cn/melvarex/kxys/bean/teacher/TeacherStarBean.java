/*
 * Carries one like entry (an id, an image address and an integer media flag), read from JSON with
 * unknown keys ignored.
 */
package cn.melvarex.kxys.bean.teacher;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <p>Description  : 点赞头像.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeacherStarBean {

    /**
     * isMedia : 2
     * imgUrl : 头像地址
     * id : 63
     */

    public int isMedia;
    public String imgUrl;
    public int id;
}
