// Stand-in for the Douyin open SDK, which is not served: holds the client key.
package com.bytedance.sdk.account.bdopen.impl;

public class BDOpenConfig {
    public final String clientKey;

    public BDOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
