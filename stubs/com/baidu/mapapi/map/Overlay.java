// Stand-in for the Baidu map SDK, which is not served: something added to a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
    Overlay() {
    }
}
