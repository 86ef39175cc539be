/*
 * IntentService that runs third-party SDK setup off the main thread: HappyApplication.onCreate
 * calls startAction, which sends an intent carrying ACTION_FOO, and onHandleIntent runs LoadInit
 * on the service's worker thread only when the action matches. LoadInit registers the Weixin, Sina
 * Weibo and QQ share keys, then initialises the TTOpenApi SDK, the DemoHelper IM client, the Baidu
 * map SDK, Umeng with encryption turned on, and JPush. It also stores an is_load_hx flag through
 * SharedPreferencesUtil.
 */
package cn.melvarex.kxys.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.melvarex.kxys.IM.Config.DemoHelper;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.baidu.mapapi.SDKInitializer;
import com.bytedance.sdk.account.bdopen.impl.BDOpenConfig;
import com.bytedance.sdk.account.open.aweme.impl.TTOpenApiFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class InitService extends IntentService {
    private static final String ACTION_FOO = " cn.melvarex.kxys.services.action.FOO";

    public InitService() {
        super("InitService");
    }

    /**
     * Starts this service to run the SDK initialization in the background.
     *
     * @see IntentService
     */
    public static void startAction(Context context) {
        // Any exception from startService is printed and swallowed, so app startup carries on
        // without this initialisation if the service cannot start.
        try {
            Intent intent = new Intent(context, InitService.class);
            intent.setAction(ACTION_FOO);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                LoadInit();
            }
        }
    }

    private void LoadInit() {
        initPlatformConfig();
        // 传入抖音开机的app_id和app_secret进行初始化
        String clientKey = "XXXXX";
        TTOpenApiFactory.init(new BDOpenConfig(clientKey));

        DemoHelper.getInstance().init(getApplicationContext()); // 环信初始化
        // Written only after DemoHelper.init returns without throwing, so the flag marks that this
        // step has completed.
        SharedPreferencesUtil.getInstance().put("is_load_hx",true);
        SDKInitializer.initialize(getApplicationContext());
        //友盟统计
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, "UMENG_PUSH_SECRET_PLACEHOLDER");

        //极光推送
        JPushInterface.init(getApplicationContext());
        // 设置通知栏通知数量  第二个参数是通知栏通知数量
        JPushInterface.setLatestNotificationNumber(getApplicationContext(), 3);
    }

    private void initPlatformConfig() {
        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
        PlatformConfig.setSinaWeibo("SINA_APP_KEY_PLACEHOLDER", "SINA_APP_SECRET_PLACEHOLDER", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");

    }

}
