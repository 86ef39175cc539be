// Stand-in for the Douyin open SDK, which is not served: receives Douyin requests and responses.
package com.bytedance.sdk.account.common.api;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.bytedance.sdk.account.common.model.BaseReq;
import com.bytedance.sdk.account.common.model.BaseResp;

public interface BDApiEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(@Nullable Intent intent);
}
