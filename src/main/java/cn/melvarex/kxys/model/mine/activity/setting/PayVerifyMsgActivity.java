/*
 * Checks the stored user by SMS code and then opens the payment screen. The user's phone number is
 * shown masked. One presenter asks for a code to be sent, and a second presenter verifies the code
 * the user typed. Both report back through onSuccess and onFailure, told apart by the type string
 * given to doRequest ("getCode" or "verification"). isGetCodeSuccess gates the Next button: it
 * becomes true after the first successful send and is never reset here.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.ui.presenter.GetCodePresenter;
import cn.melvarex.kxys.ui.presenter.VerificationCodePresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.CodeViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 支付验证消息界面
 * </pre>
 */
public class PayVerifyMsgActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView phoneTv;
    private TextView getCodeTv;
    private EditText codeEt;
    private TextView nextTv;
    private GetCodePresenter getCodePresenter;
    private VerificationCodePresenter verificationCodePresenter;
    private CodeViewUtil codeViewUtil;
    private UserInfoBean userInfoBean;
    /**
     * Becomes true after the first successful code request and stays true; both the Next button
     * colour and isNext depend on it.
     */
    private boolean isGetCodeSuccess;

    @Override
    public void onSuccess(String type, Object data) {
        // The type strings match the ones passed to doRequest in initListener.
        if (type.equals("getCode")) {
            ToastUtil.showToast(getString(R.string.login_code_success));
            if (!isGetCodeSuccess) {
                isGetCodeSuccess = true;
            }
            // Called on every successful send, so each resend restarts the helper built around
            // getCodeTv.
            codeViewUtil.initTimer();
        } else if (type.equals("verification")) {
            // A successful verification opens the payment screen, passing false, and closes this
            // screen so Back does not return to it.
            ActivityUtil.startPaymentActivity(mContext,false);
            finish();
        }
    }

    @Override
    public void onFailure(String type, String code, String message) {
        ToastUtil.showToast(message);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_verify_pay;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        phoneTv = findViewById(R.id.verification_phone);
        getCodeTv = findViewById(R.id.verification_get_code);
        codeEt = findViewById(R.id.verification_code);
        nextTv = findViewById(R.id.verification_next);
    }

    @Override
    public void initData() {
        codeViewUtil = new CodeViewUtil(this, getCodeTv);
        getCodePresenter = new GetCodePresenter(this);
        verificationCodePresenter = new VerificationCodePresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            String phone = userInfoBean.getMobile();
            // Keeps characters 0–2 and from index 7 on, e.g. 12345678901 becomes 123****8901;
            // substring needs a mobile of at least 7 characters.
            phoneTv.setText(getString(R.string.pay_verify_phone) + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        }
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.pay_verify_title));
    }

    @Override
    public void initListener() {
        RxTextView.textChanges(codeEt)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Only the colour changes here: the button gets the main style when a code
                        // has been sent and the field is not empty. isNext checks both again on
                        // click.
                        if (isGetCodeSuccess && codeEt.getText().length() > 0) {
                            nextTv.setBackgroundResource(R.drawable.shape_main5);
                        } else {
                            nextTv.setBackgroundResource(R.drawable.shape_cccccc5);
                        }
                    }
                });

        RxView.clicks(nextTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (isNext()) {
                            // The mobile is left out when no user is stored; both requests send
                            // the same sms_type value.
                            Map<String, String> map = new HashMap<>();
                            if (userInfoBean != null) {
                                map.put("mobile", userInfoBean.getMobile());
                            }
                            map.put("code", codeEt.getText().toString());
                            map.put("sms_type", "modify_info");
                            verificationCodePresenter.doRequest(mContext, "verification", map);
                        }
                    }
                });
        RxView.clicks(getCodeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        Map<String, String> map = new HashMap<>();
                        if (userInfoBean != null) {
                            map.put("mobile", userInfoBean.getMobile());
                        }
                        map.put("sms_type", "modify_info");
                        getCodePresenter.doRequest(true, mContext, "getCode", map);
                    }
                });
    }

    /**
     * Returns true only when a code has been sent and the field holds at least one character.
     * Otherwise it shows a toast explaining why; a missing code request is checked first.
     */
    public boolean isNext() {
        if (isGetCodeSuccess) {
            if (codeEt.getText().length() <= 0) {
                ToastUtil.showToast(getString(R.string.input_verification_code));
                return false;
            }else {
                return true;
            }

        } else {
            ToastUtil.showToast(getString(R.string.login_get_code_first));
            return false;
        }

    }

}
