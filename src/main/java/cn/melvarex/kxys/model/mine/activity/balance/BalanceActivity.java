/*
 * Shows the account amounts can_carry, not_can_carry and total_earnings, and reloads them on
 * pull-down or on an RxBus event. It also opens the withdraw, recharge and detail screens.
 * initData reads the stored user, creates a MineSettingPresenter bound to this activity and
 * requests the account with the user's auth token. The presenter answers through onSuccess or
 * onFailure; both end the refresh animation, and onSuccess keeps the AccountBean and writes its
 * amounts to the text views. The withdraw handler reads that cached AccountBean, so a tap before
 * the first successful response only shows a toast.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.AccountBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.MineSettingPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BalanceActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {

    private TitleBar titleBar;
    private TextView withdrawTv, rechargeTv;
    private TextView usedMoneyTv, noUsedMoneyTv, allMoneyTv;
    private MineSettingPresenter settingPresenter;

    private MyRefreshLayout myRefreshLayout;

    /**
     * Holds the last successful account response; it stays null until then and is read by the
     * withdraw click handler.
     */
    private AccountBean accountBean;
    private UserInfoBean userInfoBean;


    @Override
    public void onFailure(String tag, String code, String msg) {
        // The refresh animation is stopped first so it also ends on failures; a toast with the
        // message appears only while AppConfig.isToken is false.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, code, msg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        myRefreshLayout.setRefreshFinished();
        // The tag is ignored because this activity sends only the account request; a null object
        // leaves the previous figures on screen.
        accountBean = (AccountBean) obj;
        if (accountBean != null) {
            usedMoneyTv.setText(BigDecimalUtil.round(accountBean.can_carry, 2));
            noUsedMoneyTv.setText(BigDecimalUtil.round(accountBean.not_can_carry, 2));
            allMoneyTv.setText(BigDecimalUtil.round(accountBean.total_earnings, 2));
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        // 充值提现
        withdrawTv = findViewById(R.id.balance_withdraw);
        rechargeTv = findViewById(R.id.balance_recharge);
        // 一些金额
        usedMoneyTv = findViewById(R.id.balance_used_money);
        noUsedMoneyTv = findViewById(R.id.balance_no_used_money);
        allMoneyTv = findViewById(R.id.balance_all_money);
        //下拉刷新
        myRefreshLayout = findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initData() {
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        settingPresenter = new MineSettingPresenter(this);

        titleBar.init(this);
        titleBar.setTitle(getString(R.string.balance));
        myRefreshLayout.setOnRefreshListener(this);
        // setIsBottom(true) is set once here and never cleared, and onLoadMore is empty, so this
        // screen reloads only through pull-down and updateMoney.
        myRefreshLayout.setIsBottom(true);

        // Without a stored user no request is sent and the amounts keep the layout's initial text.
        if (userInfoBean != null) {
            settingPresenter.doRequestAccount(true, mContext, "", userInfoBean.auth_token);
        }

        titleBar.setRightTv(getString(R.string.balance_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(mContext, BalanceDetailActivity.class);
            }
        });
    }

    @Override
    public void initListener() {
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // opens one screen.
        RxView.clicks(withdrawTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                if (accountBean != null && !TextUtils.isEmpty(accountBean.can_carry + "")) {
                    // The withdrawable amount is truncated to an int before it is passed on; for
                    // example 128.75 becomes 128.
                    int realMoney = Double.valueOf(accountBean.can_carry).intValue();
                    ActivityUtil.startWithdrawActivity(mContext, realMoney);
                } else {
                    ToastUtil.showToast("暂不可提现");
                }
            }
        });
        RxView.clicks(rechargeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                ActivityUtil.startActivity(mContext, RechargeActivity.class);
            }
        });
    }

    @Override
    public void onPullRefresh() {
        if (userInfoBean != null) {
            // A refresh passes false so no loading indicator covers the pull-down animation. With
            // no user, the refresh is ended at once so the spinner does not hang.
            settingPresenter.doRequestAccount(false, mContext, "", userInfoBean.auth_token);
        } else {
            myRefreshLayout.setRefreshFinished();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullDistance(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * RxBus calls this on the main thread when event code 1014 is posted; the user is read from
     * storage again so a changed token is used.
     */
    @Subscribe(code = 1014, threadMode = ThreadMode.MAIN)
    public void updateMoney() {
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            settingPresenter.doRequestAccount(false, mContext, "", userInfoBean.auth_token);
        }
    }
}
