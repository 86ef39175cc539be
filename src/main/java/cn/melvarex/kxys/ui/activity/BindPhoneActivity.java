/*
 * Binds a phone number to the WeChat identity stored by WXInfoDaoManager through a chain of
 * presenter requests whose results all return through onSuccess, keyed by tag. Tapping get-code
 * checks the number format, asks whether the number is registered ("isRegister"), and only then
 * requests the SMS code ("getCode"), which marks the code as sent. Tapping next validates the
 * inputs, asks for permissions on API 23+, and verifies the code ("verCode"). A registered number
 * is bound ("bind"), saved as the logged-in user, logged in to IM and sent to MainActivity; an
 * unregistered number goes to the set-password screen.
 */
package cn.melvarex.kxys.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.IM.Config.DemoHelper;
import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.IsRegisterBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.WXInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.db.WXInfoDaoManager;
import cn.melvarex.kxys.ui.presenter.GetCodePresenter;
import cn.melvarex.kxys.ui.presenter.LoginPresenter;
import cn.melvarex.kxys.ui.presenter.VerificationCodePresenter;
import cn.melvarex.kxys.ui.presenter.WXLoginPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.CodeViewUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {

    private TextView nextTv;
    private ImageView deleteImg;
    /**
     * True until a code has been sent. While true, the get-code button colour follows whether the
     * phone field holds 11 characters; after that the button stays highlighted.
     */
    private boolean isChange = true;
    private GetCodePresenter getCodePresenter;
    private TextView getCodeTv;
    private EditText phoneEt;
    private EditText codeEt;
    /**
     * Captured when the code is verified and later passed to the set-password screen.
     */
    private String phone;
    /**
     * Set when the first code request succeeds and never cleared, so the next-button checks treat
     * any earlier send as enough.
     */
    private boolean isGetCodeSuccess;
    private CodeViewUtil codeViewUtil;
    private VerificationCodePresenter verificationCodePresenter;
    /**
     * Result of the last "isRegister" query; at "verCode" it decides between binding and setting a
     * password.
     */
    private boolean isRegister;
    private IsRegisterBean isRegisterBean;
    private WXLoginPresenter wxLoginPresenter;
    private LoginPresenter loginPresenter;
    private UserInfoBean userInfoBean;
    private TitleBar titleBar;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_register;
    }


    /**
     * Whatever the tag, a failed request only shows the server message.
     */
    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        // A null bean, or any is_exist other than 1, counts as not registered. In both cases the
        // code request follows, so a code is only requested after this answer arrives.
        if (tag.equals("isRegister")) {
            isRegisterBean = (IsRegisterBean) obj;
            if (isRegisterBean == null || isRegisterBean.is_exist != 1) {
                isRegister = false;
            } else {
                isRegister = true;
            }
//            获取验证码
            Map<String, String> params = new HashMap<>();
            // The number is read from the field again when the response arrives, so it is the
            // current text, not necessarily the number that was queried.
            params.put("mobile", phoneEt.getText().toString());
            params.put("sms_type", "modify_info");
            getCodePresenter.doRequest(false, mContext, "getCode", params);
        } else if (tag.equals("getCode")) {
            ToastUtil.showToast(getString(R.string.login_code_success));
            // Freezes the get-code button in its highlighted colour for later phone edits.
            isChange = false;
            if (!isGetCodeSuccess) {
                isGetCodeSuccess = true;
            }
            codeViewUtil.initTimer();
        } else if (tag.equals("verCode")) {
//            已注册则直接绑定并跳转主界面，否则去设置密码
            if (isRegister) {
                // Binding needs the stored WeChat info; if none is stored, nothing happens after
                // verification and the user stays on this screen.
                WXInfoBean wxInfoBean = WXInfoDaoManager.getInstance().getWxBean();
                if (wxInfoBean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phoneEt.getText().toString());
                    params.put("app_open_id", wxInfoBean.openid);
                    params.put("union_id", wxInfoBean.unionid);
                    params.put("wechat_nickname", wxInfoBean.screen_name);
                    wxLoginPresenter.registerBind(mContext, "bind", params);
                }
            } else {
                // phone holds the value captured in openPermission, which is the number that was
                // just verified.
                ActivityUtil.startBindSetPswActivity(mContext, phone);
                finish();
            }
        } else if (tag.equals("bind")) {
            // A null result leaves the user on this screen with no message.
            userInfoBean = ((UserInfoBean) obj);
            if (userInfoBean != null) {
                // The login flag and the stored user are written before the IM login and before
                // MainActivity opens, so later code can read both.
                SharedPreferencesUtil.getInstance().put("is_login", true);
                UserInfoDaoManager.getInstance().insert(userInfoBean);

                LogUtil.e("" + userInfoBean.getAuth_token());
                //          登录环信
                loginHx(userInfoBean);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Puts the IM name (only when it is non-empty) and the password into a message with what 1,
     * then calls ESLoginHandler.handleMessage directly on the calling thread instead of posting
     * through a looper.
     */
    private void loginHx(UserInfoBean userInfoBean) {
        Message message = new Message();
        message.what = 1;
        if (!TextUtils.isEmpty(userInfoBean.hx_username)) {
            message.getData().putString("mIMName", userInfoBean.hx_username);
        }
        message.getData().putString("mIMPWD", userInfoBean.hx_password);
        new ESLoginHandler(this).handleMessage(message);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        nextTv = (TextView) findViewById(R.id.register_next);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        getCodeTv = (TextView) findViewById(R.id.register_get_code);
        deleteImg = (ImageView) findViewById(R.id.register_delete);
        phoneEt = (EditText) findViewById(R.id.register_phone_et);
        codeEt = (EditText) findViewById(R.id.register_code_et);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity starts while DemoHelper reports an IM login, message 2 is run
        // directly through a new ESLoginHandler.
        if (DemoHelper.getInstance().isLoggedIn()) {
            Message message = new Message();
            message.what = 2;
            new ESLoginHandler(this).handleMessage(message);
        }
    }

    @Override
    public void initData() {
        // Every presenter receives this activity as its callback, which is why all results arrive
        // in onSuccess and onFailure.
        codeViewUtil = new CodeViewUtil(this, getCodeTv, phoneEt);
        verificationCodePresenter = new VerificationCodePresenter(this);
        getCodePresenter = new GetCodePresenter(this);
        wxLoginPresenter = new WXLoginPresenter(this);
        loginPresenter = new LoginPresenter(this);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.main_bind_phone));
        // The title bar's right action closes the screen without binding.
        titleBar.setRightTv(getString(R.string.main_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * On API 23+ the code is verified only when the permission request emits true; otherwise a
     * toast appears and nothing is sent. Below API 23 verification is sent at once. Both paths
     * send the same fields, using sms_type "modify_info" to match the code request.
     */
    @SuppressLint("CheckResult")
    private void openPermission() {
//        动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
            rxPermissions.request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                phone = phoneEt.getText().toString();
                                Map<String, String> params = new HashMap<>();
                                params.put("mobile", phone);
                                params.put("code", codeEt.getText().toString());
                                params.put("sms_type", "modify_info");
                                verificationCodePresenter.doRequest(mContext, "verCode", params);
                            } else {
                                ToastUtil.showToast(R.string.permission_about);
                            }
                        }
                    });

        } else {
            phone = phoneEt.getText().toString();
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("code", codeEt.getText().toString());
            params.put("sms_type", "modify_info");
            verificationCodePresenter.doRequest(mContext, "verCode", params);
        }
    }

    @Override
    public void initListener() {
        // throttleFirst accepts at most one click per second on each button, so a quick double tap
        // does not send duplicate requests.
        RxView.clicks(nextTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // This isRegister() is the local input check defined below, not the server
                        // query with the same name.
                        if (isRegister()) {
                            openPermission();
                        }
                    }
                });

        RxView.clicks(getCodeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Only a number that SystemUtil.isMobileNo accepts starts the
                        // register-then-code chain.
                        if (SystemUtil.isMobileNo(phoneEt.getText().toString())) {
//                            查询该手机号是否已注册，之后获取验证码
                            loginPresenter.isRegister(mContext, "isRegister", phoneEt.getText().toString());
                        } else {
                            ToastUtil.showToast(getString(R.string.main_phone_tip));
                        }
                    }
                });

        //验证码输入框
        RxTextView.textChanges(codeEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // This only changes the next button's colour; clicks are checked again by
                // isRegister(). It runs on code edits only, so a later phone edit does not update
                // it.
                if (phoneEt.length() == 11 && isGetCodeSuccess && codeEt.length() > 0) {
                    nextTv.setBackgroundResource(R.drawable.shape_main23);
                } else {
                    nextTv.setBackgroundResource(R.drawable.shape_gray23);
                }
            }
        });
        //手机输入框
        RxTextView.textChanges(phoneEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // INVISIBLE rather than GONE keeps the delete icon's space, so the layout does not
                // shift.
                if (phoneEt.length() > 0) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }
                if (!isChange) {
                    getCodeTv.setBackgroundResource(R.drawable.shape_main11);
                } else {
                    if (phoneEt.length() == 11) {
                        getCodeTv.setBackgroundResource(R.drawable.shape_main11);
                    } else {
                        getCodeTv.setBackgroundResource(R.drawable.shape_gray11);
                    }
                }
            }
        });
        RxView.clicks(deleteImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Clearing the text fires the phone listener above, which hides the delete
                        // icon.
                        phoneEt.setText("");
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. For example, a
     * 10-character entry fails the length check and shows the phone tip. A valid 11-digit number
     * before any code was sent shows the get-code-first tip. With a code already sent, an empty
     * code field shows the enter-code tip.
     */
    public boolean isRegister() {
        if (phoneEt.getText().length() != 11 || !SystemUtil.isMobileNo(phoneEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.main_phone_tip));
            return false;
        } else {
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
        }
    }

    /**
     * Touches that reach the activity, such as on blank areas, hide the soft keyboard of the
     * focused view before normal touch handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return super.onTouchEvent(event);
    }

}
