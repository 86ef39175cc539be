// Stand-in for the Baidu location SDK, which is not served: location request options.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
