/*
 * Shows a confirmation screen for a withdrawal that has just been started, filled from the intent
 * extras "time", "money" and "type". The type chooses the payout-way label and the remark text,
 * and the amount appears twice with different formatting. Tapping the back text closes the screen.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("ConstantConditions")
public class WithdrawStatusActivity extends BaseActivity {

    private TitleBar titleBar;

    private TextView backTv;

    private TextView wayTv;

    private TextView moneyTv;

    private TextView timeTv;

    private TextView remarkTv;

    private TextView topMoneyTv;

    private String time;
    private String money;
    /**
     * Falls back to 0 when the extra is absent; only 2 (WeChat) and 3 (bank card) change the way
     * and remark views, so any other value leaves them as the layout defines them.
     */
    private int type;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_withdraw_status;
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("提现已发起");

        Intent intent = getIntent();
        // Each view is written only when its extra is present, so a missing extra keeps the
        // layout's default text.
        if (intent != null) {
            time = intent.getStringExtra("time");
            money = intent.getStringExtra("money");
            type = intent.getIntExtra("type", 0);
            if (!TextUtils.isEmpty(time)) {
                timeTv.setText(time);
            }
            if (type == 2) {
                wayTv.setText("微信");
                remarkTv.setText(mContext.getString(R.string.withdraw_status_wx));
            } else if (type == 3) {
                wayTv.setText("银行卡");
                remarkTv.setText(mContext.getString(R.string.withdraw_status_bank));
            }
            if (!TextUtils.isEmpty(money)) {
                // Example: money "100" is shown as the currency symbol followed by 100 at the top,
                // and as "100元" in the detail row.
                topMoneyTv.setText(getString(R.string.main_money_symbol) + money);
                moneyTv.setText(money + "元");
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        backTv = (TextView) findViewById(R.id.withdraw_status_back);
        wayTv = (TextView) findViewById(R.id.withdraw_status_way);
        moneyTv = (TextView) findViewById(R.id.withdraw_status_money);
        timeTv = (TextView) findViewById(R.id.withdraw_status_time);
        remarkTv = (TextView) findViewById(R.id.withdraw_status_remark);
        topMoneyTv = (TextView) findViewById(R.id.withdraw_status_title_money);
    }

    @Override
    public void initListener() {
        // throttleFirst keeps the first tap and drops any further taps for one second after it, so
        // repeated taps call finish only once in that window.
        RxView.clicks(backTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }
}
