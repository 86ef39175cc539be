/*
 * Response envelope: fields errcode and errmsg, exposed as code and message; field-reading
 * libraries such as Gson match the field names.
 */
package cn.melvarex.kxys.http;

/**
 * http数据基类
 */

public class HttpResultBase {

    /**
     * 响应内容
     */
    private String errcode;
    private String errmsg;

    public String getMessage() {
        return errmsg;
    }

    public void setMessage(String message) {
        this.errmsg = message;
    }

    public String getCode() {
        return errcode;
    }

    public void setCode(String code) {
        this.errcode = code;
    }

}
