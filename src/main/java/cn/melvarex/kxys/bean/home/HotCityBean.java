/*
 * Holds one city record and orders cities alphabetically by pinyin.
 */
package cn.melvarex.kxys.bean.home;

public class HotCityBean implements Comparable<HotCityBean> {

        public int id;
        public String region_fullname;
        public String region_name;
        public String pinyin;
        public int top;
        public double region_lat;
        public double region_lng;
        public String status;

    @Override
    public int compareTo(HotCityBean another) {
        // Compares case-insensitively, so "Beijing" and "beijing" tie. A null pinyin on either
        // side throws NullPointerException.
        return this.pinyin.toLowerCase().compareTo(another.pinyin.toLowerCase());
    }
}
