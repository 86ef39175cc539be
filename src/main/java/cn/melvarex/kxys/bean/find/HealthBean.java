/*
 * Plain holder for one article entry: id, display type, cover image, title, source, author and
 * creation time, with no behaviour.
 */
package cn.melvarex.kxys.bean.find;

/**
 * @description : 健康资讯
 */
public class HealthBean {

    /**
     * 文章id.
     */
    public int id;
    /**
     * 1-图文, 其他-视频样式.
     */
    public int type;
    public String image;
    public String title;
    /**
     * 来源.
     */
    public String source;
    public String author;
    public String created_at;
}
