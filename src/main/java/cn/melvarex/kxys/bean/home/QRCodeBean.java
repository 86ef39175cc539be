/*
 * Holds an agent id, an int code and an image URL for a QR code.
 */
package cn.melvarex.kxys.bean.home;

public class QRCodeBean {

    public int agent_id;
    public int code;
    public String img_url;
}
