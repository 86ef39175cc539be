// Stand-in for the Douyin open SDK, which is not served: the sign-in request and its response.
package com.bytedance.sdk.account.common.model;

public class SendAuth {
    public static class Request extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Response extends BaseResp {
        public String authCode;
    }
}
