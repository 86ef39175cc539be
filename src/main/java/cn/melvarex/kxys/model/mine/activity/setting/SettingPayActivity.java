/*
 * Shows the payment-password settings screen and routes taps to other screens. initData reads the
 * locally stored user record and shows either the open entry, when no pay password is stored, or
 * the change area, when one exists. The open and forgot entries both launch PayVerifyMsgActivity,
 * and change launches ChangePayPswActivity. A bus event with code 1001, which
 * SettingPaymentActivity sends after saving a password, closes this screen.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @ClassName: SettingPayActivity
 * @Description: 支付管理
 */
public class SettingPayActivity extends BaseActivity {

    private TitleBar titleBar;
    private View changeLy;
    private TextView changeTv;
    private TextView openTv;
    private TextView forgotTv;
    /**
     * Local user record loaded in initData; when it is null, both views keep the visibility the
     * layout gives them.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_setting_pay;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        changeLy = findViewById(R.id.setting_pay_change_ly);
        changeTv = findViewById(R.id.setting_pay_change);
        openTv = findViewById(R.id.setting_pay_open);
        forgotTv = findViewById(R.id.setting_pay_forgot);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.pay_title));
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            // TextUtils.isEmpty treats both null and an empty string as no password set, so either
            // case shows only the open entry.
            if (TextUtils.isEmpty(userInfoBean.pay_password)) {
                changeLy.setVisibility(View.GONE);
                openTv.setVisibility(View.VISIBLE);
            } else {
                changeLy.setVisibility(View.VISIBLE);
                openTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener() {

        // throttleFirst passes the first click and drops further clicks for one second, so a fast
        // double tap starts only one activity.
        RxView.clicks(openTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, PayVerifyMsgActivity.class);
                startActivity(intent);
            }
        });

        RxView.clicks(changeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, ChangePayPswActivity.class);
                startActivity(intent);
            }
        });

        // A forgotten password goes through the same verification screen as setting one for the
        // first time.
        RxView.clicks(forgotTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, PayVerifyMsgActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread when a code 1001 event arrives. Visibility was decided only once, in
     * initData, so finishing here closes a screen that no longer matches the stored password
     * state.
     */
    @Subscribe(code = 1001, threadMode = ThreadMode.MAIN)
    public void updateUi() {
        finish();
    }

}
