/*
 * Holds one home-page banner entry parsed from JSON; any JSON property that is not declared here
 * is skipped instead of failing the parse.
 */
package cn.melvarex.kxys.bean.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerBean {

    public int id;
    public String title;
    public String image;
    public int status;
    public String type;
    public String link;
    public String app_link;
}
