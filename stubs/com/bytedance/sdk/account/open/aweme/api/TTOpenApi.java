// Stand-in for the Douyin open SDK, which is not served: the API to the Douyin app.
package com.bytedance.sdk.account.open.aweme.api;

import com.bytedance.sdk.account.common.model.SendAuth;

public interface TTOpenApi {
    /** Returns whether the request reached the Douyin app. */
    boolean sendAuthLogin(SendAuth.Request request);
}
