/*
 * Wraps a Baidu LocationClient set to bd09ll coordinates with address data, and forwards each fix
 * it receives to the one LocationListener given at construction. The constructor builds the client
 * and registers the listener, so startLocation and stopLocation only switch the client on and off.
 * Fixes keep arriving until stopLocation is called.
 */
package cn.melvarex.kxys.util.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.melvarex.kxys.app.HappyApplication;

/**
 * 百度定位：bd09ll坐标，带地址（城市），单次定位由调用方stopLocation结束
 */
public class BaiDuLocationUtil {

    public interface LocationListener {
        void locationResult(BDLocation location);
    }

    private LocationClient locationClient;
    private LocationListener listener;

    public BaiDuLocationUtil(LocationListener listener) {
        this.listener = listener;
        // The client is built on the HappyApplication instance, not on a context supplied by the
        // caller.
        locationClient = new LocationClient(HappyApplication.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        // The callback reads the listener field when each result arrives and hands the BDLocation
        // on unchanged.
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // LocationClient delivers results on the main thread.
                BaiDuLocationUtil.this.listener.locationResult(location);
            }
        });
    }

    public void startLocation() {
        locationClient.start();
    }

    public void stopLocation() {
        locationClient.stop();
    }
}
