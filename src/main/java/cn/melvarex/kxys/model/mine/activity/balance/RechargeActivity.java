/*
 * Collects a recharge amount and a payment channel, asks RechargePresenter for an order, then
 * hands that order to Alipay or WeChat and, once payment succeeds, opens the recharge status
 * screen. A submit click goes to requestMoney, the presenter answers in onSuccess with the tag
 * "zfb" or "wx", and payInfo then starts the chosen channel. Alipay's result comes back from a
 * worker thread as an SDK_PAY_FLAG message to mHandler. WeChat's result arrives as a
 * "wxpay_result" broadcast, which reaches wxPaySuc and becomes a delayed WX_PAY_FLAG message. The
 * fields payType, orderNo, payInfo and wxMoneyBean carry state between these steps, and the
 * receiver registered in initData must stay registered until onDestroy.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.PayWxBean;
import cn.melvarex.kxys.bean.PayZfbBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.RechargePresenter;
import cn.melvarex.kxys.pay.PayResult;
import cn.melvarex.kxys.pay.WXPayReceiver;
import cn.melvarex.kxys.pay.WxPayment;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.InstallUtils;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.alipay.sdk.app.PayTask;
import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/***
 *
 * 充值
 */


public class RechargeActivity extends BaseActivity implements WXPayReceiver.WXPaySuc,WXPayReceiver.WXPayFail,WXPayReceiver.WXPayCancel{
    private TitleBar titleBar;
    private View zfbLy;
    private View wxLy;
    /**
     * 0 means no channel chosen, 1 is Alipay and 2 is WeChat; the same number is sent to the
     * server as recharge_way.
     */
    private int payType=0;
    private ImageView zfbSelectImg,wxSelectImg;
    private TextView submitTv;
    private EditText moneyEt;
    private RechargePresenter rechargePresenter;
    private PayZfbBean zfbMoneyBean;
    private PayWxBean wxMoneyBean;
    private UserInfoBean userInfoBean;
    private WXPayReceiver mWXPayReceiver;
    /**
     * Set from whichever order response arrives last and passed to the status screen together with
     * the typed amount.
     */
    private String orderNo;
    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        super.onFailure(tag, errorCode, msg);
        // When AppConfig.isToken is true the error toast is skipped; otherwise the server message
        // is shown.
        if(AppConfig.isToken){
        }else {
            ToastUtil.showToast(msg);
        }
    }
    @Override
    public void onSuccess(String tag, Object o) {
        // These tags match the ones passed to the presenter in requestMoney.
        if (tag.equals("zfb")) {
            zfbMoneyBean=(PayZfbBean)o;
            // Clearing the WeChat order means a stale one from an earlier attempt is not kept
            // beside the new Alipay order.
            wxMoneyBean=null;
            if(zfbMoneyBean!=null){
                // Stored in the field as well as passed on; the local payInfo parameter is what
                // the Alipay thread actually uses.
                payInfo = ((PayZfbBean) o).data;
                orderNo=zfbMoneyBean.order_no;
                payInfo(payInfo);
            }
        }else if (tag.equals("wx")) {
            wxMoneyBean=(PayWxBean) o;
            orderNo=wxMoneyBean.order_no;
            // Passing null selects the WeChat branch of payInfo, which reads wxMoneyBean.
            payInfo(null);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar=(TitleBar)findViewById(R.id.title_bar);
        submitTv=(TextView)findViewById(R.id.recharge_submit);
        moneyEt=(EditText)findViewById(R.id.recharge_money);
        zfbLy=findViewById(R.id.recharge_zfb_ly);
        wxLy=findViewById(R.id.recharge_wx_ly);
        zfbSelectImg=(ImageView)findViewById(R.id.recharge_zfb);
        wxSelectImg=(ImageView)findViewById(R.id.recharge_wx);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.balance_recharge));
        rechargePresenter=new RechargePresenter(this);
        userInfoBean= UserInfoDaoManager.getInstance().getUserInfo();
        IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
        intentFilter.addAction("wxpay_result");
        // The activity itself is the success, failure and cancel callback.
        mWXPayReceiver=new WXPayReceiver(this,this,this);
        registerReceiver(mWXPayReceiver, intentFilter);
    }

    @Override
    public void initListener() {
        // throttleFirst drops further clicks within one second. Picking a channel sets payType and
        // swaps the two selection icons.
        RxView.clicks(wxLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType=2;
                wxSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                zfbSelectImg.setBackgroundResource(R.mipmap.switch_nor);
            }
        });
        RxView.clicks(zfbLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType=1;
                zfbSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                wxSelectImg.setBackgroundResource(R.mipmap.switch_nor);
            }
        });
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only emptiness is checked; the text is sent as the money value unchanged.
                if(TextUtils.isEmpty(moneyEt.getText().toString())){
                    ToastUtil.showToast("请输入充值金额");
                    return;
                }
                // There is no return here, but with payType 0 neither branch below matches, so no
                // order is requested.
                if(payType==0){
                    ToastUtil.showToast("请选择充值方式");
                }
                if(payType==1){
                    // Each channel checks that its app is installed before an order is requested,
                    // so no order is created for a payment that cannot start.
                    if(InstallUtils.checkAliPayInstalled(mContext)){
                        requestMoney();
                    }else {
                        ToastUtil.showToast(R.string.install_zfb);
                    }
                }else if(payType==2){
                    if(InstallUtils.isInstallByRead(mContext,"com.tencent.mm")){
                        requestMoney();
                    }else {
                        ToastUtil.showToast(getResources().getString(R.string.install_wx));
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages, including a WX_PAY_FLAG still waiting out its 2000 ms
        // delay, so none run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mWXPayReceiver);
    }
    /**
     * 请求充值
     * */
    private void requestMoney(){
        Map<String,Object> map=new HashMap<>();
        // auth_token is left out when no user is stored; entry is always 1.
        if(userInfoBean!=null){
            map.put("auth_token",userInfoBean.auth_token);
        }
        map.put("recharge_way",payType);
        map.put("money",moneyEt.getText().toString());
        map.put("entry",1);
        // The presenter's answer arrives in onSuccess under the tag given here.
        if(payType==1){
            rechargePresenter.doRequestZbf(mContext,"zfb",map);
        }else if(payType==2){
            rechargePresenter.doRequestWx(mContext,"wx",map);
        }
    }
    /**
     * Message codes telling mHandler which channel produced the result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int WX_PAY_FLAG = 2;
    private String payInfo;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success both channels send 1014 on RxBus, open the status screen with
                        // the entered amount and orderNo, and close this screen.
                        RxBus.get().send(1014);
                        ActivityUtil.startRechargeStatusActivity(mContext,moneyEt.getText().toString(),orderNo);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(R.string.pay_result_loading);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(R.string.pay_result_cancel);
                        }else {
                            ToastUtil.showToast(R.string.pay_result_fail);
                        }
                    }
                    break;
                }
                // No status check is needed: only wxPaySuc posts this code.
                case WX_PAY_FLAG: {
                    RxBus.get().send(1014);
                    ActivityUtil.startRechargeStatusActivity(mContext,moneyEt.getText().toString(),orderNo);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };
    // 发起支付：支付宝在子线程调用 PayTask，微信交给 WxPayment
    private void payInfo(final String payInfo){
        // A non-null string starts Alipay; null starts WeChat if a WeChat order is held; otherwise
        // nothing happens.
        if(payInfo!=null){
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mContext);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread; the result map is posted back to mHandler.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else if(wxMoneyBean!=null){
            WxPayment wxPayment=new WxPayment(mContext,"YOUR_WX_APP_ID");
            // The outcome is not returned here; it comes back later as a broadcast to
            // mWXPayReceiver.
            wxPayment.subWXPayInfo(wxMoneyBean.data);
        }

    }

    @Override
    public void wxPaySuc(Object o) {
        Message msg = new Message();
        msg.what = WX_PAY_FLAG;
        // Success is handled 2000 ms later through mHandler, on the main thread.
        mHandler.sendMessageDelayed(msg,2000);

    }

    @Override
    public void wxPayFail(Object o) {

    }

    @Override
    public void wxPayCancel(Object o) {

    }
}
