// Stand-in for the Baidu search SDK, which is not served: one place found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String phoneNum;
    public LatLng location;
}
