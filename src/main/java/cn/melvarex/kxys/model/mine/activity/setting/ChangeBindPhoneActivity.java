/*
 * Runs the first half of changing the bound phone number: the user proves they own the current
 * number with an SMS code before moving on to BindNewPhoneActivity. Tapping the change area
 * reveals the code-entry section. The get-code tap asks GetCodePresenter for a code, and its
 * success sets isGetCodeSuccess and starts the countdown in CodeViewUtil. The next tap is gated by
 * isLogin and sends the number and code to VerificationCodePresenter; onSuccess for verification
 * opens the new-number screen and closes this one. Both requests use the same sms_type, and the
 * mobile number comes from the locally stored user info.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.activity.user.BindNewPhoneActivity;
import cn.melvarex.kxys.ui.presenter.GetCodePresenter;
import cn.melvarex.kxys.ui.presenter.VerificationCodePresenter;
import cn.melvarex.kxys.util.CodeViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChangeBindPhoneActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView phoneTv;
    private GetCodePresenter getCodePresenter;
    /**
     * Becomes true after the first successful code request and is never reset here, so isLogin
     * keeps accepting a typed code after that.
     */
    private boolean isGetCodeSuccess;
    private VerificationCodePresenter verificationCodePresenter;

    private TextView nextTv;
    private TextView getCodeTv;
    private EditText codeEt;
    private UserInfoBean userInfoBean;
    private CodeViewUtil codeViewUtil;
    private TextView oldPhoneTv;
    private View changeLy;
    private View nextLy;

    @Override
    public void onFailure(String apiCode, String errCode, String errMsg) {
        super.onFailure(apiCode, errCode, errMsg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(String apiCode, Object data) {
        if (apiCode.equals("getCode")) {
            ToastUtil.showToast(getString(R.string.login_code_success));
            if (!isGetCodeSuccess) {
                isGetCodeSuccess = true;
            }
            codeViewUtil.initTimer();
        } else if (apiCode.equals("verification")) {
            startActivity(new Intent(mContext, BindNewPhoneActivity.class));
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        phoneTv = findViewById(R.id.bind_phone);
        changeLy = findViewById(R.id.bind_change_phone_ly);
        nextLy = findViewById(R.id.bind_phone_next_ly);
        nextTv = findViewById(R.id.bind_phone_next);
        oldPhoneTv = findViewById(R.id.bind_old_phone);
        getCodeTv = findViewById(R.id.bind_pone_get_code);
        codeEt = findViewById(R.id.bind_pone_code);
    }

    @Override
    public void initData() {
        codeViewUtil = new CodeViewUtil(this, getCodeTv);
        getCodePresenter = new GetCodePresenter(this);
        verificationCodePresenter = new VerificationCodePresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            String mobile = userInfoBean.getMobile();
            // Masks the middle of the number, so 12345678901 becomes 123****8901. The number must
            // have at least seven characters or substring throws.
            phoneTv.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
            oldPhoneTv.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        }

        titleBar.init(this);
        titleBar.setTitle(getString(R.string.setting_bind_phone));
    }

    @Override
    public void initListener() {

        RxView.clicks(nextTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Nothing is sent unless isLogin passes; isLogin shows its own toast when it
                // fails.
                if (isLogin()) {
                    Map<String, String> params = new HashMap<>();
                    // Without stored user info the mobile key is left out, and only the code and
                    // sms_type are sent.
                    if (userInfoBean != null) {
                        params.put("mobile", userInfoBean.getMobile());
                    }
                    params.put("code", codeEt.getText().toString());
                    params.put("sms_type", "modify_info");
                    verificationCodePresenter.doRequest(mContext, "verification", params);
                }


            }
        });
        RxView.clicks(changeLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Swaps the current-number section for the code-entry section and shows the next
                // button.
                changeLy.setVisibility(View.GONE);
                nextLy.setVisibility(View.VISIBLE);
                nextTv.setVisibility(View.VISIBLE);
            }
        });


        RxView.clicks(getCodeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                Map<String, String> params = new HashMap<>();
                if (userInfoBean != null) {
                    params.put("mobile", userInfoBean.getMobile());
                }
                params.put("sms_type", "modify_info");
                getCodePresenter.doRequest(true, mContext, "getCode", params);
            }
        });

        RxTextView.textChanges(codeEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // textChanges emits the current text on subscribe, so the button starts grey. It
                // turns active only when a code request has succeeded and the field is not empty,
                // but it is recomputed only on text changes, not when the code request returns.
                if (isGetCodeSuccess && codeEt.getText().length() > 0) {
                    nextTv.setBackgroundResource(R.drawable.shape_main5);
                } else {
                    nextTv.setBackgroundResource(R.drawable.shape_cccccc5);
                }
            }
        });

    }

    /**
     * Returns true only when a code request has succeeded and the code field is not empty. The
     * request check comes first, so an empty field before any request shows the get-code-first
     * toast.
     */
    public boolean isLogin() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // codeViewUtil is created in initData, so this call depends on initData having run before
        // the activity is destroyed.
        codeViewUtil.destroy();
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_bind_phone;
    }
}
