package cn.melvarex.kxys.bean.teacher;

import java.util.List;

/**
 * @description : 预约技师的对应gps数据bean
 *
 * distince_car_time	string	 距离，单位：小时
 * distince_car	string	 距离，单位：公里
 * send_feel	bool	 是否推送不爽 - true 推送为不爽
 * range	int	 预设不爽的可接受距离：单位：公里 - 例如 range = 455
 * latest_place	array	 数组，坐标数据
 * place_lat	float	 坐标的纬度数值（只用于高德地图数据，请勿用谷歌取值）
 * place_lng	float	 坐标的经度数值（只用于高德地图数据，请勿用谷歌取值）
 */
public class TeacherFootBean {

    /**
     * distince_car_time  距离，单位：小时
     * distince_car  距离 单位：公里
     */
    public String distince_car_time;
    public String distince_car;

    /**
     * Each Place is an instance of a non-static inner class. send_feel and range from the class
     * doc have no field here.
     */
    public List<Place> latest_place;

    public class Place {

        /**
         * 坐标的纬度数值（只用于高德地图数据，请勿用谷歌取值）
         */
        public double place_lat;
        /**
         * 坐标的经度数值（只用于高德地图数据，请勿用谷歌取值）
         */
        public double place_lng;
    }
}
