/*
 * Shows one withdrawal record, which arrives as the "withdraw" Parcelable extra. initData fills
 * the screen once through refreshUi; without a record the layout defaults stay.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.mine.WithdrawBean;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.TitleBar;

public class WithdrawDetailActivity extends BaseActivity {
    private TitleBar titleBar;
    private MyCircleImageView iconImg;
    private TextView typeTv, allMoneyTv, statusTv, moneyTv, handFeeTv,
            applyTimeTv, receiveTimeTv, wayTv, orderNoTv;
    private View receiveTimeLy;
    private WithdrawBean withdrawBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        iconImg = findViewById(R.id.withdraw_detail_icon);
        typeTv = findViewById(R.id.withdraw_detail_type);
        allMoneyTv = findViewById(R.id.withdraw_detail_money_all);
        statusTv = findViewById(R.id.withdraw_detail_status);
        moneyTv = findViewById(R.id.withdraw_detail_money);
        handFeeTv = findViewById(R.id.withdraw_detail_fee);
        applyTimeTv = findViewById(R.id.withdraw_detail_apply_time);
        receiveTimeTv = findViewById(R.id.withdraw_detail_receive_time);
        wayTv = findViewById(R.id.withdraw_detail_way);
        orderNoTv = findViewById(R.id.withdraw_detail_num);
        receiveTimeLy = findViewById(R.id.withdraw_detail_receive_ly);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("账单详情");
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, refreshUi is skipped and every view keeps its layout text.
            withdrawBean = intent.getParcelableExtra("withdraw");
            if (withdrawBean != null) {
                refreshUi();
            }
        }
    }

    @Override
    public void initListener() {

    }

    private void refreshUi() {
        // way uses the codes the withdraw screen sends: 2 for WeChat, 3 for a bank card. Any other
        // value leaves the icon, type and method views untouched.
        if (withdrawBean.way == 2) {
            iconImg.setBackgroundResource(R.mipmap.icon_wx);
            typeTv.setText("提现到微信");
            wayTv.setText("微信");
        } else if (withdrawBean.way == 3) {
            iconImg.setBackgroundResource(R.mipmap.icon_bank);
            // Shows only the card number's last four characters; for example, a number ending in
            // 6789 shows "(6789)".
            typeTv.setText("提现-到银行卡(" + withdrawBean.card_no.substring(withdrawBean.card_no.length() - 4, withdrawBean.card_no.length()) + ")");
            wayTv.setText(withdrawBean.bank_name);
        }
        statusTv.setText(withdrawBean.status_text);
        // The headline total shows the bare amount, while the amount and fee rows add the currency
        // symbol in front.
        allMoneyTv.setText(withdrawBean.money);
        moneyTv.setText(getString(R.string.main_money_symbol) + withdrawBean.money);
        handFeeTv.setText(getString(R.string.main_money_symbol) + withdrawBean.fee);
        applyTimeTv.setText(withdrawBean.created_at);
        orderNoTv.setText(withdrawBean.order_no);
        // The receive-time row is only made visible once remit_time has a value.
        if (!TextUtils.isEmpty(withdrawBean.remit_time)) {
            receiveTimeLy.setVisibility(View.VISIBLE);
            receiveTimeTv.setText(withdrawBean.remit_time);
        }
    }
}
