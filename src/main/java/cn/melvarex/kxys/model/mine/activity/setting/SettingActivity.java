/*
 * Settings hub. Most rows open another settings screen. The cache row empties the internal cache
 * and shows the size again, and the exit row opens a confirm dialog. The dialog's right button
 * comes back through onClick, which sends a logout request with the user's auth token. The
 * presenter answers through onSuccess with type "loginOut", which clears the local user data and
 * preferences, broadcasts 1003 on RxBus, starts the login screen, removes the WeChat
 * authorization, runs IM handler message 2, clears AppConfig.isToken and finishes. The
 * UMAuthListener callbacks are empty; the class only passes itself as the listener for
 * deleteOauth.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.ui.presenter.LoginPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.DataCleanUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 设置界面
 * </pre>
 */
public class SettingActivity extends BaseActivity implements MyOnClickListener, UMAuthListener {

    private TitleBar titleBar;
    private TextView accountTv;
    private TextView videoTv;
    private View messageTv;
    private View clearLy;
    private TextView changePswTv;
    private TextView exitTv;
    private TextView clearDataTv;
    private TextView aboutUsTv;
    private TextView payPswTv;
    private LoginPresenter loginPresenter;
    private PublicDialog publicDialog;
    private UserInfoBean userInfoBean;
    /**
     * Text form of the cache size from DataCleanUtil, shown in clearDataTv.
     */
    private String cacheSize;
    /**
     * Set after the first clear; later taps on the cache row do nothing until this activity is
     * created again.
     */
    private boolean isClean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        accountTv = findViewById(R.id.setting_account_bind);
        videoTv = findViewById(R.id.setting_video);
        messageTv = findViewById(R.id.setting_message);
        clearLy = findViewById(R.id.setting_clear_ly);
        changePswTv = findViewById(R.id.setting_change_psw);
        exitTv = findViewById(R.id.setting_exit);
        clearDataTv = findViewById(R.id.setting_clear_data);
        aboutUsTv = findViewById(R.id.setting_about);
        payPswTv = findViewById(R.id.setting_pay_psw);
    }

    @Override
    public void initData() {
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        loginPresenter = new LoginPresenter(this);
        // This activity is passed both as context and as the click listener whose onClick receives
        // the dialog's button ids.
        publicDialog = new PublicDialog(this, this, 7);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_setting));
        // If reading the size throws, the label keeps its layout text and the exception is only
        // printed.
        try {
            cacheSize = DataCleanUtil.getCacheSize(HappyApplication.getInstance().getCacheDir());
            clearDataTv.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // Every row is throttled to one click per second, so a double tap does not open the same
        // screen twice.
        RxView.clicks(changePswTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startActivity(mContext, ChangeLoginPswActivity.class);
                    }
                });

        RxView.clicks(videoTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startActivity(mContext, VideoSettingActivity.class);
                    }
                });

        RxView.clicks(messageTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startActivity(mContext, MessageRemindActivity.class);
                    }
                });

        RxView.clicks(exitTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        publicDialog.showDialog();
                    }
                });

        RxView.clicks(accountTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startActivity(mContext, ChangeBindPhoneActivity.class);
                    }
                });

        RxView.clicks(payPswTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startActivity(mContext, SettingPayActivity.class);
                    }
                });

        RxView.clicks(aboutUsTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startActivity(mContext, AboutUsActivity.class);
                    }
                });

        RxView.clicks(clearLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Guard that makes the cache clear run once per activity instance.
                        if (isClean)
                            return;
                        DataCleanUtil.cleanInternalCache(HappyApplication.getInstance());
                        isClean = true;
                        ToastUtil.showToast("已清空缓存");
                        try {
                            // Read again after clearing so the label shows what is left in the
                            // cache directory.
                            cacheSize = DataCleanUtil.getCacheSize(HappyApplication.getInstance().getCacheDir());
                            clearDataTv.setText(cacheSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(int vId, Object data) {
        switch (vId) {
            // Only the dialog's right button is handled; any other id is ignored. No request is
            // sent when no user is stored.
            case R.id.login_dialog_right:
                if (userInfoBean != null) {
                    loginPresenter.doRequestOut(mContext, "loginOut", userInfoBean.getAuth_token());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    @Override
    public void onSuccess(String type, Object data) {
        if (type.equals("loginOut")) {
            // Local user record and preferences are removed before the login screen is started.
            UserInfoDaoManager.getInstance().delete();
            // All preferences are wiped first, then is_login is written as false, so the key
            // exists afterward rather than being absent.
            SharedPreferencesUtil.editor.clear().commit();
            SharedPreferencesUtil.getInstance().put("is_login", false);
            RxBus.get().send(1003);
            startActivity(new Intent(mContext, LoginActivity.class));
            //实例化UMShareAPI
            UMShareAPI mShareAPI = UMShareAPI.get(mContext);
            // This activity is both the caller and the listener; its UMAuthListener callbacks are
            // empty, so the result is ignored.
            mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, this);
            // Builds a message with what = 2 and calls handleMessage directly, so it runs at once
            // on this thread instead of going through a message queue.
            Message msg = new Message();
            msg.what = 2;
            ESLoginHandler esLoginHandler = new ESLoginHandler(this);
            esLoginHandler.handleMessage(msg);
            AppConfig.isToken = false;
            // Closes settings after the login screen has been started.
            finish();
        }
    }

    @Override
    public void onFailure(String type, String code, String message) {
        // On failure the user only sees the message; the local login data are left unchanged.
        ToastUtil.showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
