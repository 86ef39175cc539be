// Stand-in for the Baidu location SDK, which is not served: each start() reports one device fix on the main
// thread, read from the system properties baidu.lat / baidu.lon (+ baidu.city); without them locType is 62.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private void deliver() {
        if (!started) return;
        BDLocation location = new BDLocation();
        try {
            String lat = System.getProperty("baidu.lat"), lon = System.getProperty("baidu.lon");
            if (lat != null && lon != null) {
                location.latitude = Double.parseDouble(lat);
                location.longitude = Double.parseDouble(lon);
                location.locType = BDLocation.TypeNetWorkLocation;
                if (option.needAddress) location.city = System.getProperty("baidu.city");
            }
        } catch (NumberFormatException e) {
            location = new BDLocation();
        }
        for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
    }
}
