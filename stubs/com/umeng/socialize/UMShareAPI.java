// Stand-in for the Umeng share SDK, which is not served: WeChat sign-in answers with the identity set in the
// system properties umeng.wx.openid / umeng.wx.unionid / umeng.wx.screen_name, else with an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = System.getProperty("umeng.wx.openid");
        final Map<String, String> data = new HashMap<>();
        // Only openid, unionid and screen_name are filled; the SDK's map also carries unified keys
        // such as uid, name and iconurl.
        if (platform == SHARE_MEDIA.WEIXIN && openid != null && !openid.isEmpty()) {
            data.put("openid", openid);
            data.put("unionid", System.getProperty("umeng.wx.unionid", ""));
            data.put("screen_name", System.getProperty("umeng.wx.screen_name", ""));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data.isEmpty()) {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new Throwable("WeChat sign-in is not available on this device"));
            } else {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
        });
    }

    /**
     * Empty here, whereas the SDK needs this forwarded to finish its QQ and Weibo callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
