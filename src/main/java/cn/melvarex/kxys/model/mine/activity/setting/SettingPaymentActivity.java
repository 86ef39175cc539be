/*
 * Collects a new payment password in two entries and submits it through PaymentPresenter.
 * Completing the first field enables the next button, and tapping it hides that field and shows
 * the confirmation field. When both entries match, the password is encrypted with AESUtil and sent
 * with the user's auth token. On success the local user record is marked as having a pay password,
 * a 1001 bus event is sent for SettingPayActivity, and this screen finishes.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.content.Intent;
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
import cn.melvarex.kxys.util.SoftInputUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.PayPswEditText;
import cn.melvarex.kxys.widget.TitleBar;

import gorden.rxbus2.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SettingPaymentActivity
 * @Description: 设置支付密码
 */
public class SettingPaymentActivity extends BaseActivity {

    private TitleBar titleBar;
    private PayPswEditText payPswFirstEt;
    private TextView nextTv;
    private TextView remarkTv;
    /**
     * Becomes true once step one has run; from then on the next button acts as the submit button.
     */
    private boolean isConfirm = false;
    private PayPswEditText payPswConfirmEt;
    private String firstPsw;
    private String confirmPsw;
    /**
     * isNext and isFinish track whether each field is currently complete; the finish and undone
     * callbacks set them.
     */
    private boolean isNext = false;
    private boolean isFinish = false;
    private TextView payTitleTv;
    /**
     * Read from the boolean "type" extra, false by default; it only chooses the text of the
     * success toast.
     */
    private boolean isChange;
    private UserInfoBean userInfoBean;
    private PaymentPresenter paymentPresenter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_setting_payment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        payPswFirstEt = findViewById(R.id.payment_edit);
        payTitleTv = findViewById(R.id.payment_title);
        payPswConfirmEt = findViewById(R.id.payment_edit_confirm);
        nextTv = findViewById(R.id.payment_next);
        remarkTv = findViewById(R.id.payment_say);
        payPswFirstEt = findViewById(R.id.payment_edit);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            isChange = intent.getBooleanExtra("type", false);
        }

        titleBar.init(this);
        titleBar.setTitle(getString(R.string.payment_title));
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        paymentPresenter = new PaymentPresenter(this);
        payPswFirstEt.initStyle(R.drawable.pay_etbg, 6, 0.33f, R.color.color_999999, R.color.color_000000, 30);
        payPswConfirmEt.initStyle(R.drawable.pay_etbg, 6, 0.33f, R.color.color_999999, R.color.color_000000, 30);
    }

    @Override
    public void initListener() {

        // onFinish stores the complete entry and gives the button its enabled look. onUndone, when
        // the entry becomes incomplete again, greys the button and blocks step one.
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

        payPswConfirmEt.setOnTextFinishListener(new PayPswEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                confirmPsw = str;
                isFinish = true;
                nextTv.setBackgroundResource(R.drawable.shape_main5);
            }

            @Override
            public void onUndone() {
                isFinish = false;
                nextTv.setBackgroundResource(R.drawable.shape_cccccc5);
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step one needs a complete first entry and runs only once, because isConfirm is
                // set here. Later taps fall through to the submit branch, and a tap with neither
                // flag set does nothing.
                if (isNext && !isConfirm) {
                    SoftInputUtil.hideSoftKeyboard(mContext, nextTv);
                    isConfirm = true;
                    // Clearing the visible first entry does not lose the value, because firstPsw
                    // already holds the finished text for the later comparison.
                    payPswFirstEt.getEdit().getText().clear();
                    nextTv.setText(getString(R.string.main_finish));
                    payTitleTv.setText(R.string.payment_confirm_psw);
                    remarkTv.setVisibility(View.GONE);
                    payPswFirstEt.setVisibility(View.GONE);
                    payPswConfirmEt.setVisibility(View.VISIBLE);
                } else if (isFinish){
                    // Example: entries 123456 and 123465 fail this check, so a toast shows and the
                    // user stays on the confirmation step with firstPsw unchanged; only the second
                    // entry needs retyping.
                    if (firstPsw.equals(confirmPsw)){
                        SoftInputUtil.hideSoftKeyboard(mContext, nextTv);
                        Map<String, Object> map = new HashMap<>();
                        // Without a local user record, the request is sent without auth_token.
                        if (userInfoBean != null){
                            map.put("auth_token", userInfoBean.auth_token);
                        }
                        map.put("pay_password", AESUtil.encrypt(confirmPsw));
                        map.put("entry", 1);
                        paymentPresenter.setPayPsw(mContext, "", map);
                    }else {
                        ToastUtil.showToast(getString(R.string.main_psw_error));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFailure(String url, String code, String msg) {
        super.onFailure(url, code, msg);
        // The failure message is shown only while AppConfig.isToken is false; otherwise only the
        // base class handling runs.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        if (isChange) {
            ToastUtil.showToast("修改成功");
        } else {
            ToastUtil.showToast("设置成功");
        }
        // A non-empty pay_password in the local record makes SettingPayActivity treat the password
        // as set the next time it loads.
        if (userInfoBean != null){
            userInfoBean.pay_password = AESUtil.encrypt("123456");
            UserInfoDaoManager.getInstance().update(userInfoBean);
        }
        // SettingPayActivity subscribes to code 1001, so the settings screen beneath closes along
        // with this one.
        RxBus.get().send(1001);
        finish();
    }

}
