/*
 * Builds a share for one social platform through the Umeng share SDK and relays the SDK's results
 * to a ShareListener. The four public methods differ only in the platform they pass to share.
 * share chooses web or image media depending on whether a link is given, and registers this object
 * as the callback.
 */
package cn.melvarex.kxys.util;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import cn.melvarex.kxys.listener.ShareListener;

/**
 * 友盟分享：有链接时分享网页（图片作缩略图），链接为空时只分享图片。
 * 结果回调 ShareListener.share(id, data)：1 成功（data为平台），0 失败（data为Throwable），-1 取消（data为平台）
 */
public class ShareUtil implements UMShareListener {

    /**
     * The activity both starts the share action and serves as the context for image media.
     */
    private Activity activity;
    private ShareListener listener;

    /**
     * umShareAPI is the activity's instance; the activity forwards onActivityResult to it itself.
     */
    public ShareUtil(UMShareAPI umShareAPI, Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void shareWx(String title, String content, String link, String imageUrl) {
        share(SHARE_MEDIA.WEIXIN, title, content, link, imageUrl);
    }

    /**
     * 微信朋友圈
     */
    public void shareCircle(String title, String content, String link, String imageUrl) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, link, imageUrl);
    }

    public void shareQQ(String title, String content, String link, String imageUrl) {
        share(SHARE_MEDIA.QQ, title, content, link, imageUrl);
    }

    public void shareSina(String title, String content, String link, String imageUrl) {
        share(SHARE_MEDIA.SINA, title, content, link, imageUrl);
    }

    private void share(SHARE_MEDIA platform, String title, String content, String link, String imageUrl) {
        ShareAction action = new ShareAction(activity).setPlatform(platform);
        // Without a link only the image is shared, so title and content are dropped.
        if (TextUtils.isEmpty(link)) {
            action.withMedia(new UMImage(activity, imageUrl));
        } else {
            UMWeb web = new UMWeb(link);
            web.setTitle(title);
            web.setDescription(content);
            // The thumbnail is optional; an empty imageUrl shares the link with only its title and
            // description.
            if (!TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(activity, imageUrl));
            }
            action.withMedia(web);
        }
        // Registering this object routes the SDK's results to the callbacks below.
        action.setCallback(this).share();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // With no listener, every result is dropped.
        if (listener != null) listener.share(1, platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (listener != null) listener.share(0, t);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (listener != null) listener.share(-1, platform);
    }
}
