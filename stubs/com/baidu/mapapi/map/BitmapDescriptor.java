// Stand-in for the Baidu map SDK, which is not served: an icon for the map (nothing is drawn here).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
