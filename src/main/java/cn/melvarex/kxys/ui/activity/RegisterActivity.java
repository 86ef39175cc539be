/*
 * Screen that takes a mobile number and an SMS code, then either registers a new account or, when
 * started with the find_psw extra, verifies the number for a password reset. In register mode,
 * tapping get-code first asks the server whether the number exists, and the isRegister reply
 * decides whether a register-type code is requested or publicDialog is shown. In reset mode,
 * get-code asks for a modify_info code directly. Each presenter answers through onSuccess or
 * onFailure, keyed by the string tag given when the request was sent. A successful getCode unlocks
 * the next step, which isRegister validates before sending either the register or the verCode
 * request. Both success paths open the password screen and close this one.
 */
package cn.melvarex.kxys.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.IsRegisterBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.ui.presenter.GetCodePresenter;
import cn.melvarex.kxys.ui.presenter.LoginPresenter;
import cn.melvarex.kxys.ui.presenter.SetPasswordPresenter;
import cn.melvarex.kxys.ui.presenter.VerificationCodePresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.CodeViewUtil;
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
 * Describe:注册
 */

public class RegisterActivity extends BaseActivity implements MyOnClickListener {
    private TitleBar titleBar;
    private EditText phoneEt, codeEt;
    private PublicDialog publicDialog;
    private VerificationCodePresenter verificationCodePresenter;
    private GetCodePresenter getCodePresenter;
    private IsRegisterBean isRegisterBean;
    private SetPasswordPresenter passwordPresenter;
    private ImageView deleteImg, selectImg;
    private TextView getCodeTv, nextTv, serviceTv, policyTv;
    private String phone, JPushId;
    private CodeViewUtil codeViewUtil;
    /**
     * Becomes true after the first getCode success and is not cleared anywhere in this class. Both
     * isRegister and the next-button highlight require it.
     */
    private boolean isGetCodeSuccess;
    /**
     * Starts true, so the get-code button tint follows the phone length. Once a code has been sent
     * it is set false, and the button then stays highlighted whatever is typed.
     */
    private boolean isChange = true;
    /**
     * isSelect mirrors the agreement toggle on selectImg, and isRegister requires it. isFind picks
     * reset mode over register mode.
     */
    private boolean isSelect, isFind;
    private LoginPresenter loginPresenter;

    /**
     * Failures from every request, whatever the tag, only show the server's message.
     */
    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object object) {
        // The tag is the string passed when the request was issued, so each branch handles the
        // reply to one particular request.
        if (tag.equals("isRegister")) {
            isRegisterBean = (IsRegisterBean) object;
            if (isRegisterBean != null) {
                // An is_exist of 0 requests a register-type code. Any other value, or a null bean,
                // shows publicDialog instead, and its right button closes this screen through
                // onClick.
                if (isRegisterBean.is_exist == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", phoneEt.getText().toString());
                    map.put("sms_type", "register");
                    getCodePresenter.doRequest(false, mContext, "getCode", map);
                } else {
                    publicDialog.showDialog();
                }
            } else {
                publicDialog.showDialog();
            }

        } else if (tag.equals("getCode")) {
            ToastUtil.showToast(getString(R.string.login_code_success));
            // Clearing isChange pins getCodeTv to its highlighted background in the phone text
            // watcher.
            isChange = false;
            if (!isGetCodeSuccess) {
                isGetCodeSuccess = true;
            }
            // Hands off to codeViewUtil, which was built with getCodeTv and phoneEt in initData.
            codeViewUtil.initTimer();
        } else if (tag.equals("verCode")) {
            //进行修改密码界面
            ActivityUtil.startPassWordActivity(mContext, phone, true);
            finish();
        } else if (tag.equals("register")) {
            //注册
            UserInfoBean bean = (UserInfoBean) object;
            if (bean != null) {
                // Marks the session as logged in and keeps one stored user record, updating it if
                // present and inserting otherwise. The set-password screen later reads this record
                // for its auth_token.
                SharedPreferencesUtil.getInstance().put("is_login", true);
                if (UserInfoDaoManager.getInstance().getUserInfo() != null) {
                    UserInfoDaoManager.getInstance().update(bean);
                } else {
                    UserInfoDaoManager.getInstance().insert(bean);
                }
            }
            // Runs even when the reply bean is null, so the password screen opens either way.
            ActivityUtil.startPassWordActivity(mContext, phone, false);
            finish();
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        nextTv = findViewById(R.id.register_next);
        titleBar = findViewById(R.id.title_bar);
        getCodeTv = findViewById(R.id.register_get_code);
        deleteImg = findViewById(R.id.register_delete);
        phoneEt = findViewById(R.id.register_phone_et);
        codeEt = findViewById(R.id.register_code_et);
        selectImg = findViewById(R.id.register_select);
        serviceTv = findViewById(R.id.register_user_agreement);
        policyTv = findViewById(R.id.register_secrecy_agreement);
    }

    @Override
    public void initData() {
        //极光id
        JPushId = JPushInterface.getRegistrationID(this);
        codeViewUtil = new CodeViewUtil(this, getCodeTv, phoneEt);
        verificationCodePresenter = new VerificationCodePresenter(this);
        getCodePresenter = new GetCodePresenter(this);
        passwordPresenter = new SetPasswordPresenter(this);
        loginPresenter = new LoginPresenter(this);
        // Passing this as the listener routes the dialog's button clicks to onClick below.
        publicDialog = new PublicDialog(this, this, 3);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves isFind false, which means register mode.
            isFind = intent.getBooleanExtra("find_psw", false);
        }
        titleBar.init(this);
        if (isFind) {
            titleBar.setTitle(getString(R.string.main_find_psw));
        } else {
            titleBar.setTitle(getString(R.string.main_register));
        }
        titleBar.setRightTv(getString(R.string.main_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        // throttleFirst drops clicks within one second of an accepted one, so a double tap sends
        // only one request.
        RxView.clicks(nextTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (isRegister()) {
                    //下一步
                    phone = phoneEt.getText().toString();
                    Map<String, String> map = new HashMap<>();
                    if (!isFind) {
                        map.put("mobile", phone);
                        map.put("password", "");
                        map.put("repassword", "");
                        map.put("registration_id", JPushId);
                        map.put("mobile", phone);
                        map.put("entry", "1");
                        map.put("code", codeEt.getText().toString());
                        map.put("sms_type", "register");
                        // Falls back to an empty string when no city has been stored under
                        // select_city.
                        map.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));
                        passwordPresenter.doRequestRegister(mContext, "register", map);
                    } else {
                        map.put("mobile", phone);
                        map.put("code", codeEt.getText().toString());
                        map.put("sms_type", "modify_info");
                        verificationCodePresenter.doRequest(mContext, "verCode", map);
                    }
                }
            }
        });

        RxView.clicks(getCodeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Numbers that SystemUtil.isMobileNo rejects only get the phone tip toast, and no
                // request is sent.
                if (SystemUtil.isMobileNo(phoneEt.getText().toString())) {
                    if (!isFind) {
                        // Register mode checks existence first, and the code itself is requested
                        // from the isRegister branch of onSuccess.
                        loginPresenter.isRegister(mContext, "isRegister", phoneEt.getText().toString());
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("mobile", phoneEt.getText().toString());
                        map.put("sms_type", "modify_info");// findPassaword
                        getCodePresenter.doRequest(true, mContext, "getCode", map);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.main_phone_tip));
                }
            }
        });

        RxTextView.textChanges(codeEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Runs only on code-field edits. For example, an 11-character phone, a code
                // already obtained and one typed digit give the highlighted shape; clearing the
                // code turns it gray.
                if (phoneEt.length() == 11 && isGetCodeSuccess && codeEt.length() > 0) {
                    nextTv.setBackgroundResource(R.drawable.shape_main23);
                } else {
                    nextTv.setBackgroundResource(R.drawable.shape_gray23);
                }
            }
        });

        RxTextView.textChanges(phoneEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // INVISIBLE rather than GONE, so the layout keeps the icon's space when the field
                // is empty.
                if (phoneEt.length() > 0) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }

                // After a code is sent, isChange is false and length no longer matters. Before
                // that, exactly 11 characters highlight the button and any other length grays it.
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

        RxView.clicks(deleteImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Clearing the field triggers the phone watcher, which hides this icon again.
                phoneEt.setText("");
            }
        });

        RxView.clicks(serviceTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                //用户协议
                ActivityUtil.startWebViewActivity(mContext, "https://api.wellness-app.example/index.php/public/serviceprotocol", "养身约用户协议");
            }
        });

        RxView.clicks(policyTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                //隐私政策
                ActivityUtil.startWebViewActivity(mContext, "https://api.wellness-app.example/index.php/public/serviceprotocol", "养身约隐私政策");
            }
        });

        RxView.clicks(selectImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Each accepted tap flips isSelect and swaps the toggle image to match.
                if (isSelect) {
                    //没勾选
                    selectImg.setBackgroundResource(R.mipmap.switch_nor);
                    isSelect = false;
                } else {
                    selectImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                    isSelect = true;
                }
            }
        });
    }

    /**
     * Serves both modes. It checks the number, then the code request, then the typed code, then
     * the agreement, and toasts the first failure. For example, with a valid number, a code
     * received and typed, but the box unchecked, it shows register_agreement and returns false.
     */
    public boolean isRegister() {
        if (phoneEt.getText().length() == 11 && SystemUtil.isMobileNo(phoneEt.getText().toString())) {
            if (isGetCodeSuccess) {
                if (codeEt.getText().length() > 0) {
                    if (isSelect) {
                        return true;
                    } else {
                        ToastUtil.showToast(getString(R.string.register_agreement));
                        return false;
                    }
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
    }

    /**
     * Receives only touches that no child view consumed, hides the keyboard for the focused view,
     * then defers to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白处关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(int id, Object mId) {
        // Only the dialog's right button has an effect, and it closes this screen.
        if (id == R.id.login_dialog_right) {
            finish();
        }
    }
}
