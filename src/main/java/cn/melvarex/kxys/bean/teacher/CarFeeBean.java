package cn.melvarex.kxys.bean.teacher;

/**
 * @description : 预约技师的对应gps数据bean
 * distince_car_time  距离，单位：小时
 * distince_car  距离 单位：公里
 * distince_fee  里程费用 单位：元
 * traffic_aff  0~1 市：1,县：0
 * is_fare  1：是的，代表有里程费  传递参数 使用参数
 */
public class CarFeeBean {

    /**
     * 距离，单位：小时
     */
    public String distince_car_time;
    /**
     * 距离 单位：公里
     */
    public String distince_car;
    /**
     * 里程费用 单位：元
     */
    public double distince_fee;
    /**
     * 0~1 市：1,县：0
     */
    public int traffic_aff;
    /**
     * 1：是的，代表有里程费  传递参数 使用参数
     */
    public int is_fare;

}
