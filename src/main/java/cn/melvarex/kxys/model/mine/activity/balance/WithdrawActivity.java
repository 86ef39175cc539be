/*
 * Lets the user withdraw balance to WeChat or a bank card: it checks the form, checks the pay
 * password, then posts the withdrawal. Submitting runs isSubmit, then opens either a set-password
 * prompt or the pay-password dialog. The typed password is verified through PaymentPresenter, and
 * only a "verify" success calls doRequest. Network results come back through onSuccess and
 * onFailure, keyed by the tag string given with each request ("bank", "verify", "withdraw",
 * "wxbind"). Dialog clicks come back through onClick, keyed by view id. A withdraw failure that
 * asks for WeChat binding starts the share SDK's WeChat authorization, and onComplete then stores
 * the profile and posts the binding.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.WXInfoBean;
import cn.melvarex.kxys.bean.mine.BankBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.db.WXInfoDaoManager;
import cn.melvarex.kxys.dialog.BankListDialog;
import cn.melvarex.kxys.dialog.BindWxDialog;
import cn.melvarex.kxys.dialog.PayPswDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.setting.PayVerifyMsgActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.model.mine.presenter.PaymentPresenter;
import cn.melvarex.kxys.model.mine.presenter.WithdrawPresenter;
import cn.melvarex.kxys.ui.presenter.WXLoginPresenter;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.TimeUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for its dialogs and for the share SDK's authorization, so those callbacks
 * all return to this instance.
 */
public class WithdrawActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener, UMAuthListener {
    private TitleBar titleBar;
    private EditText moneyEt, nameEt, cardNoEt, openBankEt;
    private TextView hintMoneyTv, selectBankTv, submitTv, handMoneyTv, withdrawAllTv, ruleTv;
    private View wxLy, bankLy, bankInfoLy;
    private ImageView wxSelectImg, bankSelectImg;

    private BindWxDialog bindWxDialog;
    private PublicDialog publicDialog;
    private PayPswDialog payPswDialog;
    private UMShareAPI umShareAPI;
    private WXLoginPresenter wxLoginPresenter;
    private WithdrawPresenter withdrawPresenter;
    private PaymentPresenter paymentPresenter;
    private UserInfoBean userInfoBean;
    /**
     * Withdrawable amount from the "money" extra, or 0 when the extra is absent. With 0 the hint
     * keeps its layout text and withdraw-all shows a toast instead of filling the field.
     */
    private int canMoneyInt;
    /**
     * Bank picked in BankListDialog; doRequest reads its bank_name and code, and isSubmit requires
     * it for a bank withdrawal.
     */
    private BankBean selectBean;
    /**
     * Null until the "bank" request succeeds, and bankListDialog is only created then, so the
     * select-bank click checks this list first.
     */
    private List<BankBean> bankList;
    private BankListDialog bankListDialog;
    /**
     * passWord keeps the plain pay password from the dialog so doRequest can encrypt it again once
     * verification succeeds; ruleUrl gets the user's users_id appended to open the rules page.
     */
    private String ruleUrl = "http://api.app.example/index.php/user/withdrawrule/uid/", passWord;
    /**
     * Fee for the current amount; it is recomputed on every text change and passed to the password
     * dialog.
     */
    private double handMoney;
    /**
     * 0 means no method is chosen, and isSubmit rejects it; the WeChat row sets 2 and the bank row
     * sets 3. The same value is sent as "way" and passed to the status screen.
     */
    private int withdrawType = 0;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        submitTv = findViewById(R.id.withdraw_submit);
        moneyEt = findViewById(R.id.withdraw_money);
        hintMoneyTv = findViewById(R.id.withdraw_money_hint);
        withdrawAllTv = findViewById(R.id.withdraw_all_with);
        wxLy = findViewById(R.id.withdraw_wx_ly);
        wxSelectImg = findViewById(R.id.withdraw_wx);
        bankLy = findViewById(R.id.withdraw_bank_ly);
        bankSelectImg = findViewById(R.id.withdraw_bank);
        bankInfoLy = findViewById(R.id.withdraw_bank_info_ly);
        selectBankTv = findViewById(R.id.withdraw_select_bank);
        handMoneyTv = findViewById(R.id.withdraw_hand_money);
        nameEt = findViewById(R.id.withdraw_bank_name);
        cardNoEt = findViewById(R.id.withdraw_bank_num);
        openBankEt = findViewById(R.id.withdraw_bank_open);
        ruleTv = findViewById(R.id.withdraw_rule);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        umShareAPI = UMShareAPI.get(this);
        wxLoginPresenter = new WXLoginPresenter(this);
        titleBar.setTitle(getString(R.string.balance_withdraw));
        // Its pay_password decides which dialog submit opens, and its auth_token goes into each
        // request built here.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        canMoneyInt = getIntent().getIntExtra("money", 0);
        if (canMoneyInt != 0) {
            hintMoneyTv.setText("可转" + canMoneyInt + "元");
        }
        bindWxDialog = new BindWxDialog(this, this);
        payPswDialog = new PayPswDialog(this, this);
        publicDialog = new PublicDialog(this, this, 8);
        withdrawPresenter = new WithdrawPresenter(this);
        paymentPresenter = new PaymentPresenter(this);
        titleBar.setRightTv(getString(R.string.withdraw_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(mContext, WithdrawHistoryActivity.class);
            }
        });
        // Loads the bank choices up front; the list arrives in onSuccess under the "bank" tag.
        withdrawPresenter.getBankList(mContext, "bank");
    }

    @Override
    public void initListener() {
        // Each click stream here drops repeat taps that come within one second of the first.
        RxView.clicks(withdrawAllTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (canMoneyInt > 0) {
                    moneyEt.setText("" + canMoneyInt);
                    // Puts the cursor after the filled-in amount.
                    moneyEt.setSelection(moneyEt.length());
                } else {
                    ToastUtil.showToast("暂无可体现金额");
                }
            }
        });
        RxView.clicks(wxLy).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                withdrawType = 2;
                wxSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                bankSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                // WeChat needs no card details, so the bank form is hidden; isSubmit only checks
                // those fields when withdrawType is 3.
                bankInfoLy.setVisibility(View.GONE);
            }
        });
        RxView.clicks(bankLy).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                withdrawType = 3;
                bankSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                wxSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                bankInfoLy.setVisibility(View.VISIBLE);
            }
        });
        RxView.clicks(selectBankTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (bankList != null) {
                    bankListDialog.showDialog();
                } else {
                    ToastUtil.showToast("请刷新请求数据");
                }
            }
        });
        RxView.clicks(submitTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With no pay password set, the prompt's right button leads to SettingPayActivity
                // through onClick. Otherwise the password dialog opens showing the amount, and the
                // typed password returns through onClick.
                if (isSubmit()) {
                    if (TextUtils.isEmpty(userInfoBean.pay_password)) {
                        publicDialog.showDialog();
                    } else {
                        payPswDialog.showDialog(moneyEt.getText().toString());
                    }
                }
            }
        });
        // Runs on every edit, including text set by the withdraw-all click, so the fee always
        // follows the field.
        RxTextView.textChanges(moneyEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (TextUtils.isEmpty(moneyEt.getText().toString())) {
                    hintMoneyTv.setVisibility(View.VISIBLE);
                    handMoneyTv.setText("额外扣除0元手续费（费率0.6%，最低1元）");
                } else {
                    hintMoneyTv.setVisibility(View.GONE);
                    // Fee is 0.006 times the amount, with a floor of 1. For example, 100 gives
                    // 0.6, which is raised to 1, while 500 gives 3; the label shows the fee
                    // rounded to two places.
                    handMoney = BigDecimalUtil.mulString("0.006", moneyEt.getText().toString());
                    if (handMoney < 1) {
                        handMoney = 1;
                    }
                    handMoneyTv.setText("额外扣除" + BigDecimalUtil.round(handMoney, 2) + "元手续费（费率0.6%）");
                    // The dialog gets the unrounded fee as text.
                    payPswDialog.setHandMoney(handMoney + "");
                }
            }
        });
        RxView.clicks(ruleTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (userInfoBean != null) {
                    ActivityUtil.startWebViewActivity(mContext, ruleUrl + userInfoBean.users_id, "提现规则");
                }
            }
        });
    }

    /**
     * Handles presenter results by tag; each tag matches the one this class passed when it made
     * the request.
     */
    @Override
    public void onSuccess(String tag, Object object) {
        if (tag.equals("bank")) {//银行卡信息
            bankList = (List<BankBean>) object;
            if (bankList != null) {
                bankListDialog = new BankListDialog(mContext, this, bankList);
            }
        } else if (tag.equals("withdraw")) {//提现
            // Sends an event on RxBus, then opens the status screen with the typed amount, the
            // current time and the method, and closes this screen.
            RxBus.get().send(1014);
            ActivityUtil.startWithdrawStatusActivity(mContext, moneyEt.getText().toString(), TimeUtil.getTimeNow(), withdrawType);
            finish();
        } else if (tag.equals("verify")) {//验证成功
            // A passed password check is the only path to doRequest, so the withdrawal is posted
            // only after verification.
            doRequest();
        } else if (tag.equals("wxbind")) {//微信绑定成功
            ToastUtil.showToast("绑定成功");
        }
    }

    @Override
    public void onFailure(String tag, String results, String description) {
        // Base handling runs first. For "withdraw", the server's description must exactly match
        // the bind-WeChat message to open the bind dialog. The description is toasted unless
        // AppConfig.isToken is set.
        super.onFailure(tag, results, description);
        if (tag.equals("withdraw")) {
            if (description.equals("请先绑定微信")) {
                bindWxDialog.showDialog();
            }
        }
        if (!AppConfig.isToken) {
            ToastUtil.showToast(description);
        }
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullDistance(int distance) {

    }

    /**
     * One entry point for clicks from the password, bind, bank-list and set-password dialogs,
     * chosen by the clicked view id.
     */
    @Override
    public void onClick(int viewId, Object object) {
        switch (viewId) {
            case R.id.dialog_pwd_edit_text://验证密码
                // Keeps the plain password for doRequest, then sends it AES-encrypted for checking
                // under the "verify" tag.
                passWord = (String) object;
                Map<String, Object> map = new HashMap<>();
                if (userInfoBean != null) {
                    map.put("auth_token", userInfoBean.auth_token);
                }
                map.put("pay_password", AESUtil.encrypt(passWord));
                map.put("entry", 1);//入口
                paymentPresenter.verifyPayPsw(mContext, "verify", map);
                break;
            case R.id.dialog_pwd_forgot_password://忘记密码
                ActivityUtil.startActivity(mContext, PayVerifyMsgActivity.class);
                break;
            case R.id.dialog_bind_wx://绑定微信
                UMShareConfig config = new UMShareConfig();
                // Asks for authorization whenever the user profile is fetched, then requests the
                // WeChat profile. The answer arrives in onComplete, onError or onCancel.
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.item_bank_name://选择银行
                // Closes the list, then records the chosen bank and shows its name on the select
                // button.
                bankListDialog.dismissDialog();
                selectBean = (BankBean) object;
                if (selectBean != null) {
                    selectBankTv.setText(selectBean.bank_name);
                }
                break;
            case R.id.login_dialog_right://设置密码
                ActivityUtil.startActivity(mContext, SettingPayActivity.class);
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        LogUtil.e("信息Map=" + data.keySet());
        Gson gson = new Gson();
        // Turns the SDK's string map into WXInfoBean by way of JSON, so the map keys must match
        // the bean's JSON field names (openid, unionid).
        WXInfoBean wxInfoBean = gson.fromJson(gson.toJson(data), WXInfoBean.class);
        if (wxInfoBean != null) {
            //微信数据存本地
            WXInfoDaoManager.getInstance().insert(wxInfoBean);
            //微信绑定
            Map<String, String> map = new HashMap<>();
            map.put("auth_token", userInfoBean.auth_token);
            map.put("open_id", wxInfoBean.openid);
            map.put("union_id", wxInfoBean.unionid);
            map.put("entry", "1");//入口
            // The binding result comes back as "wxbind" and only shows a toast; the user then
            // submits the withdrawal again.
            wxLoginPresenter.withdrawBind(mContext, "wxbind", map);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }

    /**
     * Hides the keyboard when a touch reaches the activity itself, that is, one no child view has
     * consumed, then keeps the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            manager.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so its WeChat authorization can finish and call
        // onComplete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 请求提现
     */
    private void doRequest() {
        // Builds the withdrawal request, encrypting the stored password again for the server.
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("entry", 1);//入口
        map.put("pay_password", AESUtil.encrypt(passWord));
        map.put("money", moneyEt.getText().toString());
        map.put("way", withdrawType);
        // Card fields are sent only for bank withdrawals. selectBean is set here because isSubmit
        // required it before the password step.
        if (withdrawType == 3) {
            map.put("card_no", cardNoEt.getText().toString());
            map.put("card_name", nameEt.getText().toString());
            map.put("bank_name", selectBean.bank_name);
            map.put("card_type", selectBean.code);
            map.put("bank_branch", openBankEt.getText().toString());
        }
        withdrawPresenter.postWithdraw(mContext, "withdraw", map);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so only one
     * message shows per tap.
     */
    private boolean isSubmit() {
        if (TextUtils.isEmpty(moneyEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_money));
            return false;
        }
        if (withdrawType == 0) {
            ToastUtil.showToast(getString(R.string.withdraw_select_way));
            return false;
        }
        if (withdrawType == 3) {
            if (TextUtils.isEmpty(nameEt.getText().toString())) {
                ToastUtil.showToast(getString(R.string.input_receipt_name));
                return false;
            }
            if (TextUtils.isEmpty(cardNoEt.getText().toString())) {
                ToastUtil.showToast(getString(R.string.input_bank_no));
                return false;
            }
            if (selectBean == null) {
                ToastUtil.showToast(getString(R.string.withdraw_select_bank));
                return false;
            }
            if (TextUtils.isEmpty(openBankEt.getText().toString())) {
                ToastUtil.showToast(getString(R.string.input_bank_open));
                return false;
            }
        }
        return true;
    }
}
