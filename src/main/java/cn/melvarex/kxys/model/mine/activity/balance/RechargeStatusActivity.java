/*
 * Shows the confirmation screen after a recharge, filling in the amount and order number from the
 * intent extras "money" and "order_no" and closing when the close button is tapped.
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

/**
 * 充值状态
 */

public class RechargeStatusActivity extends BaseActivity {
    private TextView moneyTv,numTv,backTv;
    private TitleBar titleBar;
    private String money,orderNo;
    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_recharge_status;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar=(TitleBar)findViewById(R.id.title_bar);
        moneyTv=(TextView)findViewById(R.id.recharge_status_money);
        numTv=(TextView)findViewById(R.id.recharge_status_num);
        backTv=(TextView)findViewById(R.id.recharge_status_close);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("充值成功");
        Intent intent=getIntent();
        // Each extra is shown only when it is non-empty; otherwise that view keeps the text from
        // the layout.
        if(intent!=null){
            money=intent.getStringExtra("money");
            orderNo=intent.getStringExtra("order_no");
            if(!TextUtils.isEmpty(money)){
                // For a money extra of "50" this shows 你已成功充值50元.
                moneyTv.setText("你已成功充值"+money+"元");
            }
            if(!TextUtils.isEmpty(orderNo)){
                numTv.setText("订单编号："+orderNo);
            }
        }

    }

    @Override
    public void initListener() {
        // Clicks within one second of the last handled one are dropped, so a double tap calls
        // finish only once.
        RxView.clicks(backTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();

            }
        });
    }

}
