/*
 * Initialises the IM client once through EaseUI, answers EaseUI's notification questions from the
 * AppConfig switches, and remembers the current IM user name. It also creates the shared
 * UserProfileManager lazily. A second init call is ignored because appContext is already set.
 * currentUserName is read by UserProfileManager when it builds the profile. logout clears that
 * name and closes DemoDBManager's database before it passes the result on to the caller's
 * callback.
 */
package cn.melvarex.kxys.IM.Config;

import android.content.Context;

import cn.melvarex.kxys.IM.db.DemoDBManager;
import cn.melvarex.kxys.config.AppConfig;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;

/**
 * 环信帮助类: sets up EMClient and EaseUI, and tracks the IM user.
 */
public class DemoHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DemoHelper instance;

    /**
     * Non-null only after init has run, so it doubles as the "already initialised" flag.
     */
    private Context appContext;
    /**
     * 当前环信账号, set before login.
     */
    String currentUserName;
    /**
     * Null until the first getUserProfileManager call creates it.
     */
    private UserProfileManager userProfileManager;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 环信初始化. EaseUI initialises EMClient with the options; message reminders follow the
     * switches in AppConfig until MessageRemindActivity installs its own provider.
     */
    public synchronized void init(Context context) {
        // Makes init idempotent: once appContext is set, later calls return without initialising
        // EaseUI again.
        if (appContext != null) {
            return;
        }
        // Keeps the application context rather than the caller's, so the singleton never holds on
        // to an Activity.
        appContext = context.getApplicationContext();
        EMOptions options = new EMOptions();
        EaseUI easeUI = EaseUI.getInstance();
        easeUI.init(appContext, options);
        // Each callback reads its AppConfig field every time the provider is asked, so the answer
        // follows whatever value the field has at that moment.
        easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isSpeakerOpened() {
                // Speaker mode is reported as off for every message.
                return false;
            }

            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return AppConfig.NOTIFY;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return AppConfig.VOICE;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return AppConfig.VIBRATOR;
            }
        });
    }

    public boolean isLoggedIn() {
        // Delegates to the IM client's record of an earlier login; the helper keeps no login state
        // of its own.
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String hxUserName) {
        currentUserName = hxUserName;
    }

    /**
     * Synchronized for the same reason as getInstance: concurrent callers share one manager.
     */
    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /**
     * 退出环信. On success the user's IM data is closed before the callback runs.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Order matters: the name is cleared first, then the user's database is closed,
                // and only then does the caller hear success.
                currentUserName = null;
                DemoDBManager.getInstance().closeDB();
                // callback may be null, so each forwarding branch checks it before calling.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
}
