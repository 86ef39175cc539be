/*
 * Lets the user buy extra time on an existing service order and pay for it. The order is either
 * passed in as a parcel or fetched by `order_no`. The user picks projects and an optional coupon
 * in child activities. `onActivityResult` turns those choices into `orderTime`, `projectMoney` and
 * `endMoney`. Submit checks the chosen `payType` and calls `doRequest`. Each `OrderPresenter`
 * reply comes back to `onSuccess` under its tag: Alipay runs the SDK on a worker thread and posts
 * the result to `mHandler`, WeChat reports through the registered broadcast receiver, and balance
 * payment goes straight to the order detail page.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.AppManager;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.PayWxBean;
import cn.melvarex.kxys.bean.PayZfbBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.bean.teacher.ServiceOrderResultBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PayPswDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.setting.PayVerifyMsgActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.model.mine.adapter.ServiceFeeAdapter;
import cn.melvarex.kxys.model.mine.presenter.OrderPresenter;
import cn.melvarex.kxys.model.mine.presenter.OrderStatusPresenter;
import cn.melvarex.kxys.pay.PayResult;
import cn.melvarex.kxys.pay.WXPayReceiver;
import cn.melvarex.kxys.pay.WxPayment;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.InstallUtils;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.TitleBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for both dialogs, and as all three WeChat callbacks handed to the
 * receiver built in `initData`; only the success callback acts.
 */
public class ContinueOrderActivity extends BaseActivity implements MyOnClickListener, WXPayReceiver.WXPaySuc, WXPayReceiver.WXPayFail, WXPayReceiver.WXPayCancel {
    private TitleBar titleBar;

    /**
     * Amount actually charged: `projectMoney` minus the chosen coupon's `discount_fee`, or
     * `projectMoney` when no coupon is chosen; the password dialog shows this value.
     */
    private double endMoney;
    /**
     * Total minutes of the selected projects, summed as `product_time` times `product_num`; reset
     * to zero on each new project selection.
     */
    private long orderTime;
    private MyCircleImageView headImg;
    private TextView nameTv;
    private TextView roomNumEt;
    private TextView hotelTv;
    private TextView projectTv;
    private OrderPresenter orderPresenter;
    /**
     * Sum of `product_num` times `product_price` over the selected projects, before any coupon.
     */
    private double projectMoney;
    private double couponMoney;
    private TextView orderTimeTv;
    private TextView orderMoneyTv;
    private TextView couponMoneyTv;
    private TextView allMoneyTv;
    private TextView submitTv;
    private Gson gson;
    private UserInfoBean userInfoBean;
    /**
     * Order number from the latest successful payment request; the handler and the balance branch
     * use it to open the order detail page.
     */
    private String payNo;

    /**
     * `msg.what` values for `mHandler`: the Alipay result from the worker thread, and the delayed
     * WeChat success.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int WX_PAY_FLAG = 2;
    /**
     * Request codes that `onActivityResult` uses to tell the project picker from the coupon
     * picker.
     */
    private final int PROJECT_CODE = 11;
    private final int COUPON_CODE = 33;
    private ImageView balanceSelectImg;
    private ImageView zfbSelectImg;
    private ImageView wxSelectImg;
    /**
     * Stays 0 until a method is tapped; 1 is Alipay, 2 WeChat, 3 balance, and the same number is
     * sent as `pay_type`.
     */
    private int payType = 0;
    /**
     * Filled only by the password dialog in `onClick`, and sent encrypted only when paying by
     * balance.
     */
    private String payPassword;
    private PublicDialog publicDialog;
    private PayPswDialog payPswDialog;
    private WXPayReceiver mWXPayReceiver;
    private CouponBean couponBean;
    private RecyclerView mRecyclerView;
    private View zfbLy;
    private View wxLy;
    private View balanceLy;
    private View projectLy;
    private View couponLy;
    private String payInfo;
    private OrderStatusPresenter orderStatusPresenter;
    /**
     * Read from the "type" extra; true means the order must be fetched by `order_no` instead of
     * arriving as a parcel.
     */
    private boolean isCenter;
    /**
     * Stays 0 when the extra is missing, and then no id is sent in `doRequestResult`.
     */
    private int order_no;

    /**
     * Created on the main thread, so `handleMessage` runs there even though the Alipay result is
     * posted from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The Alipay SDK hands back a string map, which `PayResult` wraps to expose
                    // its status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // With no order number the page simply stays open after success.
                        if (!TextUtils.isEmpty(payNo)) {
                            ActivityUtil.startOrderDetailActivity(mContext, payNo);
                            finish();
                        }
                    } else {
                        // Status 8000 only shows the pay_result_loading toast and neither opens
                        // the detail page nor closes this screen.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(R.string.pay_result_loading);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                ToastUtil.showToast(R.string.pay_result_cancel);
                            } else {
                                ToastUtil.showToast(R.string.pay_result_fail);
                            }
                        }
                    }
                    break;
                case WX_PAY_FLAG:
                    // Reached 2 seconds after the WeChat success broadcast; `payNo` was set when
                    // the WeChat order request returned.
                    ActivityUtil.startOrderDetailActivity(mContext, payNo);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_continue_order;
    }

    @Override
    public void onFailure(String requestCode, String code, String message) {
        super.onFailure(requestCode, code, message);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    private PayZfbBean zfbMoneyBean;
    private PayWxBean wxMoneyBean;
    private ServiceOrderResultBean serviceOrderResultBean;
    private ArrayList<ServiceProductBean> selectProjectList;
    private ServiceFeeAdapter serviceFeeAdapter;

    @Override
    public void onSuccess(String requestCode, Object response) {
        if (requestCode.equals("orderZfb")) {
            LogUtil.e(response.toString());
            zfbMoneyBean = (PayZfbBean) response;
            if (zfbMoneyBean != null && zfbMoneyBean.data != null) {
                // `data` is the order string handed to the Alipay SDK; without it nothing is paid.
                payInfo = zfbMoneyBean.data;
                payNo = zfbMoneyBean.order_no;
                payInfo(payInfo);
            }
        } else if (requestCode.equals("orderWx")) {
            wxMoneyBean = (PayWxBean) response;
            if (wxMoneyBean != null) {
                payNo = wxMoneyBean.order_no;
                // Passing null sends `payInfo` down its WeChat branch, which reads
                // `wxMoneyBean.data`.
                payInfo(null);
            }
        } else if (requestCode.equals("result")) {
            // Fills the header the same way as the parcel branch in `initData`, but from the
            // fetched order.
            serviceOrderResultBean = (ServiceOrderResultBean) response;
            if (serviceOrderResultBean != null) {
                hotelTv.setText(serviceOrderResultBean.order_serve.hotel_name);
                // Joining with an empty string turns the value into text, so `setText` never
                // treats it as a resource id.
                roomNumEt.setText("" + serviceOrderResultBean.order_serve.root_num);
                GlideImageLoader.getInstance().loadImageOptions(serviceOrderResultBean.teacher_info.avatar, headImg);
                nameTv.setText(serviceOrderResultBean.teacher_info.nickname);
            }
        } else if (requestCode.equals("orderYe")) {
            // Balance payment reuses the Alipay response type but has no SDK step, so a reply here
            // means the order is paid.
            zfbMoneyBean = (PayZfbBean) response;
            if (zfbMoneyBean != null) {
                // Closes any `ServiceOrderDetailActivity` that `AppManager` tracks before opening
                // the detail page of the paid order.
                AppManager.getInstance().finishActivity(ServiceOrderDetailActivity.class);
                payNo = zfbMoneyBean.order_no;
                ActivityUtil.startOrderDetailActivity(mContext, payNo);
                finish();
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        projectLy = findViewById(R.id.service_order_project_ly);
        headImg = findViewById(R.id.teacher_public_head);
        nameTv = findViewById(R.id.teacher_public_name);
        projectTv = findViewById(R.id.service_order_project);
        roomNumEt = findViewById(R.id.service_order_num);
        hotelTv = findViewById(R.id.service_order_hotel);
        orderTimeTv = findViewById(R.id.service_order_service_time);
        orderMoneyTv = findViewById(R.id.service_order_service_money);
        couponLy = findViewById(R.id.service_order_coupon_ly);
        couponMoneyTv = findViewById(R.id.service_order_coupon);
        allMoneyTv = findViewById(R.id.public_submit_order_money);
        submitTv = findViewById(R.id.public_submit_order_submit);
        mRecyclerView = findViewById(R.id.service_order_rv);
        zfbLy = findViewById(R.id.public_money_zfb_ly);
        wxLy = findViewById(R.id.public_money_wx_ly);
        balanceLy = findViewById(R.id.public_money_balance_ly);
        balanceSelectImg = findViewById(R.id.public_money_balance_img);
        zfbSelectImg = findViewById(R.id.public_money_zfb_img);
        wxSelectImg = findViewById(R.id.public_money_wx_img);
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxpay_result");
        mWXPayReceiver = new WXPayReceiver(this, this, this);
        registerReceiver(mWXPayReceiver, filter);

        // Both dialogs report back through `onClick` with this activity as their listener.
        payPswDialog = new PayPswDialog(this, this);
        // Shown when the user has no pay password; its right button leads to `SettingPayActivity`
        // in `onClick`.
        publicDialog = new PublicDialog(this, this, 8);

        orderPresenter = new OrderPresenter(this);
        orderStatusPresenter = new OrderStatusPresenter(this);
        gson = new Gson();
        titleBar.init(this);
        titleBar.setTitle("续钟");

        // Locally stored user supplying `auth_token` for every request and `pay_password` for the
        // balance check.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        serviceFeeAdapter = new ServiceFeeAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(serviceFeeAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false, so an intent without the extra takes the parcel branch.
            isCenter = intent.getBooleanExtra("type", false);
            if (!isCenter) {
                // The parcel branch fills the header at once without a network call; `projectLy`
                // stays inert if the parcel is missing.
                serviceOrderResultBean = intent.getParcelableExtra("order_result");

                if (serviceOrderResultBean != null) {
                    hotelTv.setText(serviceOrderResultBean.order_serve.hotel_name);
                    roomNumEt.setText("" + serviceOrderResultBean.order_serve.root_num);
                    GlideImageLoader.getInstance().loadImageOptions(serviceOrderResultBean.teacher_info.avatar, headImg);
                    nameTv.setText(serviceOrderResultBean.teacher_info.nickname);
                }
            } else {
                // Otherwise the order is fetched, and its fields arrive in `onSuccess` under
                // "result".
                order_no = intent.getIntExtra("order_no", 0);
                doRequestResult(true);
            }
        }


    }

    @Override
    public void initListener() {
        // Every click stream is throttled to one event per second, so a fast double tap runs its
        // handler once; for submit this stops duplicate orders.
        RxView.clicks(wxLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Marks the selected method and resets the other two switch images, keeping
                // exactly one shown as chosen.
                payType = 2;
                wxSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                zfbSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                balanceSelectImg.setBackgroundResource(R.mipmap.switch_nor);
            }
        });

        RxView.clicks(zfbLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 1;
                zfbSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                wxSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                balanceSelectImg.setBackgroundResource(R.mipmap.switch_nor);
            }
        });

        RxView.clicks(balanceLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 3;
                balanceSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                wxSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                zfbSelectImg.setBackgroundResource(R.mipmap.switch_nor);
            }
        });

        RxView.clicks(projectLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Needs the loaded order for the teacher id; the current selection is passed along
                // so the picker can start from it.
                if (serviceOrderResultBean != null) {
                    Intent intent = new Intent(mContext, SelectTeacherProjectActivity.class);
                    if (selectProjectList != null && selectProjectList.size() > 0) {
                        intent.putExtra("teacher_product", selectProjectList);
                    }
                    intent.putExtra("teacher_id", serviceOrderResultBean.teacher_info.id);
                    intent.putExtra("continue", true);
                    startActivityForResult(intent, PROJECT_CODE);
                }
            }
        });

        RxView.clicks(couponLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A coupon needs a project first, because the picker is given the pre-coupon
                // `projectMoney` and the selected projects.
                if (selectProjectList == null || selectProjectList.size() == 0) {
                    ToastUtil.showToast("请选择服务项目");
                } else {
                    if (selectProjectList != null && selectProjectList.size() > 0) {
                        Intent intent = new Intent(mContext, SelectCouponActivity.class);
                        intent.putExtra("type", 10);
                        intent.putExtra("continue", true);
                        intent.putExtra("money", "" + projectMoney);
                        intent.putExtra("teacher_product", selectProjectList);
                        if (couponBean != null) {
                            intent.putExtra("coupon", couponBean);
                        }
                        startActivityForResult(intent, COUPON_CODE);
                    }
                }
            }
        });

        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Submit needs projects and a payment method; Alipay and WeChat also need their
                // app installed before any request is sent.
                if (selectProjectList == null || selectProjectList.size() == 0) {
                    ToastUtil.showToast("请选择服务项目");
                } else {
                    if (payType == 0) {
                        ToastUtil.showToast("请选择支付方式");
                    } else if (payType == 1) {
                        if (InstallUtils.checkAliPayInstalled(mContext)) {
                            doRequest();
                        } else {
                            ToastUtil.showToast(R.string.install_zfb);
                        }
                    } else if (payType == 2) {
                        if (InstallUtils.isInstallByRead(mContext, "com.tencent.mm")) {
                            doRequest();
                        } else {
                            ToastUtil.showToast(getResources().getString(R.string.install_wx));
                        }
                    } else if (payType == 3) {
                        // Balance payment never requests here. With no pay password the setup
                        // dialog opens; otherwise the password dialog shows `endMoney` at two
                        // places, and `onClick` sends the request once a password comes back.
                        if (TextUtils.isEmpty(userInfoBean.pay_password)) {
                            publicDialog.showDialog();
                        } else {
                            payPswDialog.showDialog("" + BigDecimalUtil.round(endMoney, 2));
                        }
                    }
                }
            }
        });

    }

    /**
     * `auth_token` and `id` are added only when present; the reply is handled under "result".
     */
    private void doRequestResult(boolean loading) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        if (order_no != 0) {
            map.put("id", order_no);
        }
        orderStatusPresenter.getOrderResult(loading, mContext, "result", map);
    }

    /**
     * Builds one request shared by all three methods; `serviceOrderResultBean` must be loaded
     * first, since its order id is read without a null check.
     */
    private void doRequest() {
        // The selected projects travel as a single JSON string under `service_product`.
        String list = gson.toJson(selectProjectList);
        Map<String, Object> map = new HashMap<String, Object>();

        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", serviceOrderResultBean.order.id);
        map.put("entry", 1);
        map.put("service_product", list);
        if (couponBean != null) {
            map.put("get_discount_id", couponBean.id);
        }
        map.put("pay_type", payType);
        // The password is included only for balance payment and only once the dialog has supplied
        // one.
        if (payType == 3 && !TextUtils.isEmpty(payPassword)) {
            map.put("pay_password", AESUtil.encrypt(payPassword));
        }
        map.put("app_type", "Android");
        map.put("version", SystemUtil.getAppVersionName(mContext));
        // The tag picks the `onSuccess` branch: "orderZfb" starts the Alipay SDK, "orderWx" the
        // WeChat SDK, and "orderYe" finishes at once.
        if (payType == 1) {
            orderPresenter.continueZfb(true, mContext, "orderZfb", map);
        } else if (payType == 2) {
            orderPresenter.continueWx(true, mContext, "orderWx", map);
        } else if (payType == 3) {
            orderPresenter.continueZfb(true, mContext, "orderYe", map);
        }
    }

    /**
     * A non-null string means Alipay; null means WeChat with the stored `wxMoneyBean`.
     */
    private void payInfo(final String payInfo) {
        if (payInfo != null) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // `payV2` blocks until the Alipay flow ends, which is why it runs on its own
                    // thread and hands the result map to `mHandler`.
                    PayTask alipay = new PayTask(mContext);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (wxMoneyBean != null) {
            // The WeChat result does not return here; it arrives later as the "wxpay_result"
            // broadcast.
            new WxPayment(mContext, "YOUR_WX_APP_ID").subWXPayInfo(wxMoneyBean.data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mWXPayReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // New projects rebuild all totals. For example, a 60-minute project (1 × 128) and a
            // 30-minute one (2 × 58) give 120 minutes and 244 in total.
            if (requestCode == PROJECT_CODE) {
                selectProjectList = data.getParcelableArrayListExtra("teacher_product");
                if (selectProjectList != null && selectProjectList.size() > 0) {
                    orderTime = 0;
                    projectMoney = 0;
                    couponMoney = 0;
                    // A coupon chosen for the old amount is cleared, since it may no longer fit
                    // the new total.
                    if (couponBean != null) {
                        couponMoneyTv.setText("");
                        couponBean = null;
                    }
                    String selectName = "";
                    for (int i = 0; i < selectProjectList.size(); i++) {
                        orderTime += selectProjectList.get(i).product_time * selectProjectList.get(i).product_num;
                        double project_price = BigDecimalUtil.mulString("" + selectProjectList.get(i).product_num, selectProjectList.get(i).product_price);
                        projectMoney += project_price;
                        if (i == 0) {
                            selectName = selectProjectList.get(i).product_name;
                        } else {
                            selectName = selectName + "," + selectProjectList.get(i).product_name;
                        }
                    }
                    projectTv.setText(selectName);
                    orderTimeTv.setText(orderTime + "分钟");

                    // Without a coupon the charged amount equals the project total.
                    endMoney = projectMoney;
                    orderMoneyTv.setText(BigDecimalUtil.round(projectMoney, 2) + "元");
                    allMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));

                    serviceFeeAdapter.setList(selectProjectList);
                }
            } else if (requestCode == COUPON_CODE) {
                // For example, with `projectMoney` 244 and a `discount_fee` of 20, `endMoney`
                // becomes 224 and the coupon label reads "-20.0元", because `couponMoney` is a
                // double.
                couponBean = data.getParcelableExtra("coupon");
                if (couponBean != null) {
                    couponMoney = couponBean.discount_fee;
                    endMoney = projectMoney - couponMoney;
                    couponMoneyTv.setText("-" + couponMoney + "元");
                    allMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
                } else {
                    couponMoneyTv.setText("");
                    endMoney = projectMoney;
                    allMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
                }
            }
        }
    }

    @Override
    public void wxPaySuc(Object data) {
        Message msg = new Message();
        msg.what = WX_PAY_FLAG;
        mHandler.sendMessageDelayed(msg, 2000);
    }

    @Override
    public void wxPayFail(Object data) {

    }

    @Override
    public void wxPayCancel(Object data) {

    }

    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            case R.id.dialog_pwd_edit_text:
                // The entered password is sent with a balance request right away.
                payPassword = (String) data;
                doRequest();
                break;
            case R.id.dialog_pwd_forgot_password:
                // The forgot-password link goes to `PayVerifyMsgActivity`.
                ActivityUtil.startActivity(mContext, PayVerifyMsgActivity.class);
                break;
            case R.id.login_dialog_right:
                // The right button of the setup dialog leads to `SettingPayActivity` to create a
                // pay password.
                ActivityUtil.startActivity(mContext, SettingPayActivity.class);
                break;
            default:
                break;
        }
    }
}
