// Stand-in for the Baidu map SDK, which is not served: a line added to a BaiduMap.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
    Polyline() {
    }
}
