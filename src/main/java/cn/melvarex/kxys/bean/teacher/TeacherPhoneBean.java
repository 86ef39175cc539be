package cn.melvarex.kxys.bean.teacher;

/**
 * @description : 技师的电话实体类
 */

public class TeacherPhoneBean {


    /**
     * public_mobile : mobile买人
     * relationNum : 123*3
     */

    public String public_mobile;
    /**
     * Both values are plain strings. The sample shows relationNum holding masked digits.
     */
    public String relationNum;
}
