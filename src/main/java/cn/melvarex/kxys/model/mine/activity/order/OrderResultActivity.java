/*
 * Shows the payment-success screen for one order, reading the order number and paid amount from
 * the launching Intent and offering two exits, each of which finishes this screen.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OrderResultActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView moneyTv, detailTv, againTv;
    private String orderNo;
    private double orderMoney;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_order_result;
    }


    /**
     * Both buttons ignore clicks within one second of the last accepted one, so a double tap
     * cannot open two screens.
     */
    public void initListener() {
        RxView.clicks(detailTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With no order number, the screen stays open and only a toast is shown. finish
                // runs only after the detail screen has been started.
                if (!TextUtils.isEmpty(orderNo)) {
                    ActivityUtil.startOrderDetailActivity(mContext, orderNo);
                    finish();
                } else {
                    ToastUtil.showToast("订单出错了");
                }

            }
        });

        RxView.clicks(againTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("main", 11);
                OrderResultActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        moneyTv = findViewById(R.id.order_result_money);
        detailTv = findViewById(R.id.order_result_detail);
        againTv = findViewById(R.id.order_result_again);
    }


    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.order_pay_success));
        orderNo = getIntent().getStringExtra("order_no");
        // A missing money extra defaults to 0, and 0 leaves moneyTv as the layout set it. Any
        // other amount goes through BigDecimalUtil.round with a scale of 2 before the label is put
        // in front of it.
        orderMoney = getIntent().getDoubleExtra("money", 0);
        if (orderMoney != 0)
            moneyTv.setText("实际付款¥" + BigDecimalUtil.round(orderMoney, 2));

    }
}
