/*
 * Runs the login screen, which offers SMS-code login, account-and-password login and WeChat login
 * through the Umeng share library, and reports the install channel once. initView binds the views,
 * initData builds the presenters and SDK objects, and initListener wires throttled click and text
 * streams that check the input and call the presenters. Each presenter reply comes back through
 * onSuccess or onFailure, keyed by the event tag the request was sent with ("getCode",
 * "codeLogin", "pswLogin", "wxlogin", "channel"). The three login tags all lead to loginActivity,
 * which stores the user, signs in to the chat service when there are chat credentials, and opens
 * MainActivity. The login mode, the code-sent flags and the push id are state shared by validation
 * and request building.
 */
package cn.melvarex.kxys.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melvarex.kxys.IM.Config.DemoHelper;
import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.WXInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.db.WXInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.ui.presenter.GetCodePresenter;
import cn.melvarex.kxys.ui.presenter.LoginPresenter;
import cn.melvarex.kxys.ui.presenter.WXLoginPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.CodeViewUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;

import com.bytedance.sdk.account.common.api.BDApiEventHandler;
import com.bytedance.sdk.account.common.model.BaseReq;
import com.bytedance.sdk.account.common.model.BaseResp;
import com.bytedance.sdk.account.common.model.SendAuth;
import com.bytedance.sdk.account.open.aweme.api.TTOpenApi;
import com.google.gson.Gson;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.push.EMPushConfig;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the presenters' callback target, the Umeng auth listener and the
 * TTOpenApi event handler, so all network and auth results land in its own methods.
 */
public class LoginActivity extends BaseActivity implements MyOnClickListener, UMAuthListener, BDApiEventHandler {
    private GetCodePresenter getCodePresenter;
    private UserInfoBean userInfoBean;
    private TextView loginTv, getCodeTv, tipTv, registerTv, phoneTv, accountTv, forgetPswTv,serviceTv,policyTv;
    private ImageView deleteImg, leftImg,loginWxImg;
    /**
     * isLogin turns true on the first login tap and gates openPermission, so the permission
     * request made from initData sends no login. isChange starts true and turns false once a code
     * has been sent; after that the phone text listener keeps the get-code button highlighted
     * whatever the input length.
     */
    private boolean isLogin, isChange = true;
    private LoginPresenter loginPresenter;
    private WXLoginPresenter wxLoginPresenter;
    private EditText phoneEt, codeEt;
    private PublicDialog phoneDialog;
    /**
     * Login mode: 1 is phone plus SMS code, 2 is account plus password. loginRequest and isLogin
     * branch on it, and any other value makes isLogin return false.
     */
    private int type = 1;
    /**
     * Set when a code request succeeds. Mode 1 validation refuses to log in until it is true, and
     * nothing here clears it, so switching modes keeps it.
     */
    private boolean isGetCodeSuccess;
    /**
     * Push registration id sent with every login. It comes from the "uuid" preference first and
     * falls back to JPush's registration id when that is empty.
     */
    private String JPushId;
    private CodeViewUtil codeViewUtil;
    private UMShareConfig umShareConfig;
    private UMShareAPI umShareAPI;
    private TTOpenApi ttOpenApi;
    /**
     * 渠道包
     */

    private String channelType;

    /**
     * Activity.onTouchEvent is only reached when no view consumed the touch, so tapping blank
     * space hides the soft keyboard of whichever view holds focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
        }
        return super.onTouchEvent(event);
    }

    /**
     * 授权回调
     *
     * @param platform
     * @param action
     * @param data
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Logs only the key names, not their values.
        LogUtil.e("信息Map=" + data.keySet());
        WXInfoBean wxInfoBean = null;
        // Turns the auth map into JSON and back so Gson fills the WXInfoBean fields whose names
        // match the map keys; keys with no matching field are dropped.
        Gson gson = new Gson();
        String json = gson.toJson(data);
        wxInfoBean = gson.fromJson(json, WXInfoBean.class);
        if (wxInfoBean != null) {
            // Same push id lookup as the login button: preference first, JPush registration id if
            // that is empty.
            JPushId = (String) SharedPreferencesUtil.getInstance().get("uuid", "");
            if (TextUtils.isEmpty(JPushId)) {
                JPushId = JPushInterface.getRegistrationID(HappyApplication.getInstance());
            }
            LogUtil.e("微信极光id=" + JPushId);
            // The profile is saved locally before the server call, so it is present even when
            // "wxlogin" fails and the user is sent to bind a phone.
            WXInfoDaoManager.getInstance().insert(wxInfoBean);
            Map<String, String> map = new HashMap<>();
            map.put("app_open_id", wxInfoBean.openid);
            map.put("union_id", wxInfoBean.unionid);
            map.put("registration_id", JPushId + "");
            // The result returns to onSuccess or onFailure under the "wxlogin" tag.
            wxLoginPresenter.doRequestWX(mContext, "wxlogin", map);
        }
    }

    /**
     * 授权错误回调
     *
     * @param platform
     * @param action
     * @param t
     */
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Appending "" makes a throwable with no message show the text "null" instead of throwing.
        ToastUtil.showToast(t.getMessage() + "");
    }

    /**
     * 授权取消回调
     *
     * @param platform
     * @param action
     */
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * 请求成功
     *
     * @param onEvent
     * @param entity
     */
    @Override
    public void onSuccess(String onEvent, Object entity) {
        // Dispatches on the tag given when the request was made; a tag not listed here is ignored.
        if (onEvent.equals("getCode")) {
            ToastUtil.showToast(getString(R.string.login_code_success));
            // From now on the phone text listener keeps the get-code button in its active style.
            isChange = false;
            if (!isGetCodeSuccess) {
                isGetCodeSuccess = true;
            }
            // CodeViewUtil was built with getCodeTv, so the countdown runs on that button.
            codeViewUtil.initTimer();
        } else if (onEvent.equals("codeLogin")) {
            // All three login tags carry a UserInfoBean and share the same landing path.
            userInfoBean = (UserInfoBean) entity;
            loginActivity(userInfoBean);
        } else if (onEvent.equals("pswLogin")) {
            userInfoBean = (UserInfoBean) entity;
            loginActivity(userInfoBean);
        } else if (onEvent.equals("wxlogin")) {
            userInfoBean = (UserInfoBean) entity;
            loginActivity(userInfoBean);
        } else if (onEvent.equals("channel")) {
            // Marks the channel as reported so initData skips caseChannel on later launches. If
            // the report fails, the flag stays false and the next launch posts again.
            SharedPreferencesUtil.getInstance().put("channel", true);
        }
    }

    /**
     * 请求失败
     *
     * @param onEvent
     * @param onReason
     * @param code
     */
    @Override
    public void onFailure(String onEvent, String onReason, String code) {
        // Any failed WeChat login opens BindPhoneActivity with a bind-phone prompt, whatever the
        // reason. Other failures toast the code argument, not onReason.
        if (onEvent.equals("wxlogin")) {
            startActivity(new Intent(mContext, BindPhoneActivity.class));
            ToastUtil.showToast("请先绑定手机");
        } else {
            ToastUtil.showToast(code);
        }
    }

    /**
     * 登录环信
     *
     * @param bean
     */
    private void loginHx(UserInfoBean bean) {
        //登录聊天服务器
        Message message = new Message();
        // handleMessage is called directly, so the chat login runs on this thread and is not
        // queued on a looper. The chat username and password travel in the message's data bundle
        // under mIMName and mIMPWD.
        message.what = 1;
        message.getData().putString("mIMName", bean.hx_username);
        message.getData().putString("mIMPWD", bean.hx_password);
        new ESLoginHandler(this).handleMessage(message);
        EMOptions options =new EMOptions();
        EMPushConfig.Builder builder = new EMPushConfig.Builder(LoginActivity.this);
        builder.enableHWPush();
        options.setPushConfig(builder.build());
    }

    /**
     * 登录
     *
     * @param bean
     */
    private void loginActivity(UserInfoBean bean) {
        // A null bean does nothing: no flag is set, there is no navigation, and the screen stays
        // open.
        if (bean != null) {
            SharedPreferencesUtil.getInstance().put("is_login", true);
            UserInfoDaoManager.getInstance().insert(bean);
            // Both branches open MainActivity and finish. The chat login is only attempted when
            // the server returned a chat username.
            if (!TextUtils.isEmpty(bean.hx_username)) {
                loginHx(bean);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // When the chat SDK already reports a signed-in session, message what 2 is handed straight
        // to ESLoginHandler each time the activity starts.
        if (DemoHelper.getInstance().isLoggedIn()) {
            Message message = new Message();
            message.what = 2;
            new ESLoginHandler(this).handleMessage(message);
        }
    }

    /**
     * 对应的布局文件
     *
     * @return
     */
    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loginTv = findViewById(R.id.login_log);
        leftImg = findViewById(R.id.login_finish);
        deleteImg = findViewById(R.id.login_delete);
        registerTv = findViewById(R.id.login_register);
        phoneTv = findViewById(R.id.login_phone);
        accountTv = findViewById(R.id.login_account);
        phoneEt = findViewById(R.id.login_phone_et);
        codeEt = findViewById(R.id.login_code);
        getCodeTv = findViewById(R.id.login_get_code);
        forgetPswTv = findViewById(R.id.login_forget_psw);
        tipTv = findViewById(R.id.login_tip);
        loginWxImg = findViewById(R.id.login_wx);
        serviceTv = findViewById(R.id.login_user_agreement);
        policyTv = findViewById(R.id.login_secrecy_agreement);
    }

    @Override
    public void initData() {
        //默认登陆
        loginPresenter = new LoginPresenter(this);
        // Channel reporting runs once per install: the "channel" preference stays false until
        // onSuccess confirms a report.
        Boolean isChannel = (Boolean) SharedPreferencesUtil.getInstance().get("channel", false);
        if (!isChannel) {
            caseChannel();
        }
        //微信登录
        umShareConfig = new UMShareConfig();
        // Asks the SDK to authorize before fetching user info. The WeChat click handler applies
        // the same config again before each request.
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(umShareConfig);
        umShareAPI = UMShareAPI.get(this);
        //获取验证码
        codeViewUtil = new CodeViewUtil(this, getCodeTv, phoneEt);
        codeViewUtil.setLogin();
        //获取验证码
        getCodePresenter = new GetCodePresenter(this);
        //微信登录
        wxLoginPresenter = new WXLoginPresenter(this);
        phoneDialog = new PublicDialog(this, this, 1);
        // Six-character cap for the SMS code in the default mode 1. Switching to mode 2 raises the
        // cap to 18 for passwords.
        codeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Requests permissions early. isLogin is still false, so the grant does not trigger a
        // login.
        openPermission();
    }

    /**
     * 抖音登录
     *
     * @param
     */
    private void douYinLogin() {
        SendAuth.Request req = new SendAuth.Request();
        // Asks for the "user_info" scope; the state string comes back in the response for
        // matching.
        req.scope = "user_info";
        req.state = "ww"; //自定义 用于第三方应用防止CSRF攻击
        ttOpenApi.sendAuthLogin(req);
    }

    @Override
    public void initListener() {

        // Each click stream uses throttleFirst, so further taps within one second of a tap are
        // dropped, which prevents double submissions and double screen launches.
        RxView.clicks(registerTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // The register button passes false and the forget-password button passes true to
                // the same launcher.
                ActivityUtil.startRegisterActivity(mContext, false);
            }
        });

        RxView.clicks(serviceTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // The agreement and privacy buttons open the same page, with different titles.
                ActivityUtil.startWebViewActivity(mContext, "https://api.app.example/index.php/public/serviceprotocol", "养身约用户协议");
            }
        });

        RxView.clicks(policyTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                ActivityUtil.startWebViewActivity(mContext, "https://api.app.example/index.php/public/serviceprotocol", "养身约隐私政策");
            }
        });


        RxView.clicks(leftImg).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                finish();
            }
        });

        RxView.clicks(forgetPswTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                ActivityUtil.startRegisterActivity(mContext, true);
            }
        });
        RxView.clicks(phoneTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // Tapping the tab that is already active returns early so the typed code is not
                // wiped.
                if (type == 1) {
                    return;
                }
                type = 1;
                phoneTv.setTextColor(getResources().getColor(R.color.color_main));
                accountTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                forgetPswTv.setVisibility(View.INVISIBLE);
                // Mode 1 shows the SMS tip and the get-code button and hides forgot-password; the
                // code field is cleared and capped at 6 characters again.
                phoneEt.setHint("");
                tipTv.setVisibility(View.VISIBLE);
                getCodeTv.setVisibility(View.VISIBLE);
                codeEt.setText("");
                codeEt.setHint(getString(R.string.input_verification_code));
                codeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            }
        });
        RxView.clicks(accountTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                if (type == 2) {
                    return;
                }
                // Mode 2 hides the SMS controls, shows forgot-password and raises the field limit
                // to 18. The field is cleared so a typed code is not sent as a password.
                type = 2;
                phoneTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                accountTv.setTextColor(getResources().getColor(R.color.color_main));
                forgetPswTv.setVisibility(View.VISIBLE);
                phoneEt.setHint(getString(R.string.input_account));
                tipTv.setVisibility(View.GONE);
                getCodeTv.setVisibility(View.GONE);
                codeEt.setText("");
                codeEt.setHint(getString(R.string.input_psw));
                codeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            }
        });

        //清除手机号码
        RxView.clicks(deleteImg).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // Clearing also fires the text listener, which hides this button again.
                phoneEt.setText("");
            }
        });
        //获取验证码
        RxView.clicks(getCodeTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // The input must pass isMobileNo and be exactly 11 characters. A 10-digit number,
                // for example, gets the phone tip and no request is made.
                if (SystemUtil.isMobileNo(phoneEt.getText().toString()) && phoneEt.getText().length() == 11) {
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", phoneEt.getText().toString());
                    map.put("sms_type", "login_check");
                    //获取验证码
                    getCodePresenter.doRequest(true, mContext, "getCode", map);
                } else {
                    ToastUtil.showToast(getString(R.string.main_phone_tip));
                }
            }
        });

        // Runs on every edit and also once on subscribe with the current text, so the delete
        // button and the get-code style start out consistent.
        RxTextView.textChanges(phoneEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                if (phoneEt.length() > 0) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }

                if (!isChange) {
                    getCodeTv.setBackgroundResource(R.drawable.shape_store_main11);
                    getCodeTv.setTextColor(getResources().getColor(R.color.color_main));
                } else {
                    // Before any code was sent, the button looks active only at exactly 11
                    // characters: 10 characters show the white style, 11 the main-color style.
                    if (phoneEt.length() == 11) {
                        getCodeTv.setBackgroundResource(R.drawable.shape_store_main11);
                        getCodeTv.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        getCodeTv.setBackgroundResource(R.drawable.shape_store_white11);
                        getCodeTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }
                }
            }
        });

        RxView.clicks(loginWxImg).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // The config is reapplied before every request. The result arrives through
                // onComplete, onError or onCancel once onActivityResult forwards it to the SDK.
                UMShareConfig cfg = new UMShareConfig();
                cfg.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginActivity.this).setShareConfig(cfg);
                umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, LoginActivity.this);

            }
        });

        RxView.clicks(loginTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                // Set before validation, so a failed check still leaves isLogin true, and any
                // later call to openPermission sends a login once permissions are granted.
                isLogin = true;
                JPushId = (String) SharedPreferencesUtil.getInstance().get("uuid", "");
                if (TextUtils.isEmpty(JPushId)) {
                    JPushId = JPushInterface.getRegistrationID(HappyApplication.getInstance());
                }
                LogUtil.e("激光id=" + JPushId);
                // Validation shows its own reason on failure. Only valid input goes on to the
                // permission request, which then sends the login.
                if (isLogin()) {
                    openPermission();
                }
            }
        });
    }
/**
 * 分渠道打包
 */

    private void caseChannel() {
        // Reads the JPUSH_CHANNEL manifest value. A name outside the list, including the empty
        // string returned when the package lookup fails, falls to default and posts 13, the same
        // number as "other".
        channelType = getChannel();
        switch (channelType) {
            case "guanWang": {
                postChannel(1);
            }
            break;

            case "yingYongBao": {
                postChannel(2);
            }
            break;

            case "wanDouJia": {
                postChannel(3);
            }
            break;

            case "baiDu": {
                postChannel(4);
            }
            break;

            case "huaWei": {
                postChannel(5);
            }
            break;

            case "xiaoMi": {
                postChannel(6);
            }
            break;

            case "vivo": {
                postChannel(7);
            }
            break;

            case "oppo": {
                postChannel(8);
            }
            break;

            case "meiZu": {
                postChannel(9);
            }
            break;

            case "wifi": {
                postChannel(10);
            }
            break;

            case "douYin": {
                postChannel(11);
            }
            break;

            case "touTiao": {
                postChannel(12);
            }
            break;

            case "other": {
                postChannel(13);
            }
            break;

            case "weixin": {
                postChannel(14);
            }
            break;

            case "momo": {
                postChannel(15);
            }
            break;

            default: {
                postChannel(13);
            }
        }
    }

    private void postChannel(int channelType) {
        Map<String, String> map = new HashMap<>();
        map.put("type", channelType + "");
        // Posted under the "channel" tag, whose success sets the preference that stops further
        // reports.
        loginPresenter.postChannelType("channel", map);
    }

    private void loginRequest() {
        Map<String, String> map = new HashMap<>();
        // The two fields carry different keys per mode: mobile/code in mode 1 and
        // username/password in mode 2. Mode 1 also sends entry 1.
        if (type == 1) {
            map.put("mobile", phoneEt.getText().toString());
            map.put("code", codeEt.getText().toString());
            map.put("registration_id", JPushId);
            map.put("entry", "1");
            loginPresenter.doRequestCode(mContext, "codeLogin", map);
        } else if (type == 2) {
            map.put("username", phoneEt.getText().toString());
            map.put("password", codeEt.getText().toString());
            map.put("registration_id", JPushId + "");
            loginPresenter.doRequestPsw(mContext, "pswLogin", map);
        }
    }


    private void openPermission() {
        // Below Android 6.0 permissions are granted at install, so the login goes straight out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
            // RxPermissions' request emits one Boolean that is true only when all three
            // permissions are granted. A single denial shows the permission toast and no login is
            // sent.
            rxPermissions.request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // The grant result is ignored while isLogin is false, which is the
                            // case for the call from initData.
                            if (isLogin) {
                                if (aBoolean) {
                                    loginRequest();
                                } else {
                                    ToastUtil.showToast(R.string.permission_about);
                                }
                            }
                        }
                    });
        } else if (isLogin) {
            loginRequest();
        }
    }


    /**
     * 判断输入框信息
     *
     * @return
     */
    public boolean isLogin() {
        // Mode 2 applies the same 11-digit mobile check to the account field, so a username that
        // is not a phone number is refused before any request.
        if (type == 1) {
            if (phoneEt.getText().length() == 11 && SystemUtil.isMobileNo(phoneEt.getText().toString())) {
                // Mode 1 needs a successful code request in this session. For example, a valid
                // phone and a typed code with no "getCode" success yet shows the get-code-first
                // toast.
                if (isGetCodeSuccess) {
                    if (codeEt.getText().length() > 0) {
                        return true;
                    } else {
                        ToastUtil.showToast(getString(R.string.input_verification_code));
                        return false;
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.login_get_code_first));
                    return false;
                }
            } else {
                ToastUtil.showToast(getString(R.string.main_phone_tip));
                return false;
            }
        } else if (type == 2) {
            if (phoneEt.getText().length() == 11 && SystemUtil.isMobileNo(phoneEt.getText().toString())) {
                if (codeEt.getText().length() > 0) {
                    return true;
                } else {
                    ToastUtil.showToast(getString(R.string.input_psw));
                    return false;
                }
            } else {
                ToastUtil.showToast(getString(R.string.main_phone_tip));
                return false;
            }
        }
        return false;
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the login flag and releases the Umeng API when the screen is destroyed.
        SharedPreferencesUtil.getInstance().put("is_login", false);
        UMShareAPI.get(this).release();
        umShareConfig = null;
        umShareAPI = null;
    }

    /**
     * 回调，把微信的登录结果传给SDK去处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Umeng SDK never delivers the WeChat result, so onComplete
        // would not run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关闭该Activity
     */
    @Subscribe(code = 1099, threadMode = ThreadMode.MAIN)
    public void loginSuccess() {
        // Any post of code 1099 on the bus closes this screen, and ThreadMode.MAIN makes finish
        // run on the UI thread.
        finish();
    }


    /**
     * 渠道包
     * 获得渠道名
     */
    public String getChannel() {
        try {
            //注意此处为ApplicationInfo 而不是 ActivityInfo
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads application-level meta-data. A missing package makes the method return an
            // empty string, which caseChannel maps to 13.
            return applicationInfo.metaData.getString("JPUSH_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(int position, Object object) {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
  // Casts the response to an auth response and only logs whether an auth code came back; no login
  // request is made from it.
  SendAuth.Response login_response = (SendAuth.Response) baseResp;
        LogUtil.e("抖音登录返回= " + !TextUtils.isEmpty(login_response.authCode));
    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {

    }
}
