// Stand-in for the Douyin open SDK, which is not served: set-up is accepted; no Douyin app can be reached.
package com.bytedance.sdk.account.open.aweme.impl;

import com.bytedance.sdk.account.bdopen.impl.BDOpenConfig;

public class TTOpenApiFactory {
    public static boolean init(BDOpenConfig openConfig) {
        return openConfig != null;
    }
}
