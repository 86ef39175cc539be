// Stand-in for the Douyin open SDK, which is not served: base of requests to Douyin.
package com.bytedance.sdk.account.common.model;

public abstract class BaseReq {
}
