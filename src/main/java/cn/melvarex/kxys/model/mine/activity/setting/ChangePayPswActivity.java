/*
 * Starts the payment-password change by asking for the current payment password and verifying it
 * with the server. PayPswEditText reports a completed entry through onFinish, which stores the
 * entry and enables next, and reports an incomplete one through onUndone, which disables it again.
 * The next tap sends the encrypted entry through PaymentPresenter.verifyPayPsw. On success the
 * payment activity is started with true and this screen finishes.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.PaymentPresenter;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SoftInputUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.PayPswEditText;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class ChangePayPswActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView payTitleTv;
    private PayPswEditText payPswFirstEt;
    private PaymentPresenter paymentPresenter;
    /**
     * Holds the last completed entry. It is read only while isNext is true, so an incomplete entry
     * is never sent.
     */
    private String firstPsw;
    private boolean isNext = false;
    private TextView nextTv;
    private UserInfoBean userInfoBean;

    private TextView remarkTv;

    @Override
    public void onFailure(String apiCode, String errCode, String errMsg) {
        super.onFailure(apiCode, errCode, errMsg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(String apiCode, Object data) {
        // Any success leads on, since verifyPayPsw is the only request made here.
        ActivityUtil.startPaymentActivity(mContext, true);
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        payPswFirstEt = findViewById(R.id.payment_edit);
        payTitleTv = findViewById(R.id.payment_title);
        nextTv = findViewById(R.id.payment_next);
        remarkTv = findViewById(R.id.payment_say);
        payPswFirstEt = findViewById(R.id.payment_edit);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.payment_change_psw));
        payTitleTv.setText(getString(R.string.payment_verify_title));
        remarkTv.setVisibility(View.GONE);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        paymentPresenter = new PaymentPresenter(this);
        payPswFirstEt.initStyle(R.drawable.pay_etbg, 6, 0.33f, R.color.color_999999, R.color.color_000000, 30);
    }

    @Override
    public void initListener() {
        payPswFirstEt.setOnTextFinishListener(new PayPswEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                firstPsw = str;
                isNext = true;
                nextTv.setBackgroundResource(R.drawable.shape_main5);

            }

            @Override
            public void onUndone() {
                isNext = false;
                nextTv.setBackgroundResource(R.drawable.shape_cccccc5);
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the entry is incomplete are ignored without any message.
                if (isNext) {
                    SoftInputUtil.hideSoftKeyboard(mContext, nextTv);
                    //调用验证密码接口
                    Map<String, Object> params = new HashMap<>();
                    if (userInfoBean != null) {
                        params.put("auth_token", userInfoBean.auth_token);
                    }
                    // The password is sent as the output of AESUtil.encrypt rather than as the raw
                    // entry.
                    params.put("pay_password", AESUtil.encrypt(firstPsw));
                    params.put("entry", 1);//进入方式：1-通过修改密码跳转
                    paymentPresenter.verifyPayPsw(mContext, "", params);

                }
            }
        });
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_setting_payment;
    }
}
