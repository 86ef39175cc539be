/*
 * Builds and pays for an order of a single product passed in the launching intent. The user picks
 * a teacher, then a hotel and room, optionally a coupon, and one of three payment methods, and the
 * total is recomputed after each choice. Picker screens return through onActivityResult, and
 * server calls go through OrderPresenter and come back to onSuccess or onFailure tagged with a
 * string key that selects the branch handling the reply. The order number from an order reply is
 * kept in payNo for the result screen and for cancelling. Alipay results come from a worker thread
 * and are posted to mHandler, while WeChat results arrive through a broadcast receiver that
 * initData registers and onDestroy releases.
 */
package cn.melvarex.kxys.model.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.bean.home.ProductListBean;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.CarFeeBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PayPswDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.order.SelectCouponActivity;
import cn.melvarex.kxys.model.mine.activity.order.SelectHotelActivity;
import cn.melvarex.kxys.model.mine.activity.setting.PayVerifyMsgActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.model.mine.presenter.OrderPresenter;
import cn.melvarex.kxys.pay.PayResult;
import cn.melvarex.kxys.pay.WXPayReceiver;
import cn.melvarex.kxys.pay.WxPayment;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.InstallUtils;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.RoundImageView;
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
 * Implements the three WeChat pay callbacks so the receiver created in initData can report back to
 * this screen, and MyOnClickListener so the dialogs report button presses to onClick.
 */
public class ProductSubimitOrderActivity extends BaseActivity implements MyOnClickListener, WXPayReceiver.WXPaySuc, WXPayReceiver.WXPayFail, WXPayReceiver.WXPayCancel {
    /**
     * Intent extra key under which the caller puts a Serializable ProductListBean; initData
     * dereferences the bean, so launching without it throws.
     */
    public static final String ProductKey = "ProductKey";
    /**
     * Request codes for the three picker screens; onActivityResult switches on them, so they must
     * stay distinct.
     */
    public static final int HOTEL_CODE = 22;
    private final int TECH_CODE = 11;
    private final int COUPON_CODE = 33;
    /**
     * Message what values for mHandler: the Alipay result map, and the delayed WeChat success.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int WX_PAY_FLAG = 2;
    private OrderPresenter orderPresenter;
    private PayPswDialog payPswDialog;
    private PublicDialog publicDialog;
    private WXPayReceiver mWXPayReceiver;
    private TitleBar titleBar;
    private TextView endMoneyTv, submitTv, carMoneyTv, projectTv;
    private TextView orderMoneyTv, teacherMoneyTv, orderTimeTv, hotelTv, couponMoneyTv, techSelectText;
    private RoundImageView projectImg;
    private View techLy, hotelLy, couponLy, balanceLy, zfbLy, wxLy;
    private ImageView wxSelectImg, zfbSelectImg, balanceSelectImg, headImg;
    private ArrayList<ServiceProductBean> selectProjectList;
    private HomeTeacherBean homeTeacherBean;
    private AppointBean appointBean;
    /**
     * Last computed total; it is shown in the password dialog and passed to the result screen, so
     * it must be recalculated before either uses it.
     */
    private double endMoney;
    private EditText roomNumEt;
    private HotelBean selectHotelBean;

    private UserInfoBean userInfoBean;

    private CarFeeBean carFeeBean;
    private CouponBean selectCoupon;
    /**
     * payPassword holds the password typed into the password dialog and is sent, AES-encrypted,
     * only for balance payment.
     */
    private String payInfo, payPassword;
    private PayZfbBean zfbMoneyBean;
    private PayWxBean wxMoneyBean;
    private Gson gson;
    /**
     * Order number from the latest order reply, read by the Alipay result handling, the result
     * screen and doRequestCancel.
     */
    private String payNo;
    private String selectCity;
    /**
     * 0 means nothing chosen and blocks submit; 1 is Alipay, 2 WeChat and 3 balance, set by the
     * three payment rows.
     */
    private int payType = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils
                            .equals(resultStatus, "9000")) {
                        // Navigation needs the order number, which onSuccess stored before the
                        // Alipay task started.
                        if (!TextUtils.isEmpty(payNo)) {
                            ActivityUtil.startOrderResultActivity(mContext, payNo, endMoney);
                            finish();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // For 8000 the code only shows a toast and leaves the order alone, with no
                        // cancel request and no navigation.
                        ToastUtil.showToast(R.string.pay_result_loading);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showToast(R.string.pay_result_cancel);
                        // On 6001 and on every other status except 9000 and 8000, the unpaid order
                        // is cancelled on the server using payNo.
                        doRequestCancel();
                    } else {
                        ToastUtil.showToast(R.string.pay_result_fail);
                        doRequestCancel();
                    }
                    break;
                }
                case WX_PAY_FLAG: {
                    // Reached two seconds after a WeChat success broadcast; see wxPaySuc.
                    ActivityUtil.startOrderResultActivity(mContext, payNo, endMoney);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    public void onFailure(String key, String code, String message) {
        super.onFailure(key, code, message);
        // The message is toasted only when AppConfig.isToken is false; the base class handles the
        // failure first either way.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String key, Object result) {
        // Each key matches the tag given to an OrderPresenter call in doRequest or doRequestFee;
        // payCancel replies match no branch and are ignored.
        if (key.equals("carFee")) {
            carFeeBean = (CarFeeBean) result;
            if (carFeeBean != null) {
                double moneySum = carFeeBean.distince_fee;
                // Example: a distince_fee of 120 shows the long warning, and 120 is still
                // displayed and added to the total.
                if (moneySum > 100) {
                    ToastUtil.showToastLong("当前技师距离过远，车费超过100元请慎重选择!");
                }
                this.carMoneyTv.setText(BigDecimalUtil.round(moneySum, 2) + "元");
                // The total is recomputed here once the new car fee arrives after a hotel or
                // teacher change.
                calculateAllMoneyAndSetupUI();
            }
        } else if (key.equals("orderZfb")) {
            LogUtil.e(result.toString());
            zfbMoneyBean = (PayZfbBean) result;
            // An Alipay order reply without a data string is ignored, so no payment starts.
            if (zfbMoneyBean != null && zfbMoneyBean.data != null) {
                this.payInfo = zfbMoneyBean.data;
                this.payNo = zfbMoneyBean.order_no;
                // payNo is set before the SDK is started so the handler can use it when the result
                // comes back.
                payInfo(payInfo);
            }
        } else if (key.equals("orderWx")) {
            wxMoneyBean = (PayWxBean) result;
            if (wxMoneyBean != null) {
                this.payNo = wxMoneyBean.order_no;
                // Null selects the WeChat branch of payInfo, which reads the wxMoneyBean stored
                // just above.
                payInfo(null);
            }
        } else if (key.equals("orderYe")) {
            zfbMoneyBean = (PayZfbBean) result;
            if (zfbMoneyBean != null) {
                this.payNo = zfbMoneyBean.order_no;
                // Balance payment is settled by the order call itself, so its reply goes straight
                // to the result screen.
                ActivityUtil.startOrderResultActivity(mContext, payNo, endMoney);
                finish();
            }
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_product_subimit_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        projectTv = (TextView) findViewById(R.id.product_name_text);
        projectImg = (RoundImageView) findViewById(R.id.product_img);
        orderTimeTv = (TextView) findViewById(R.id.service_order_service_time);
        orderMoneyTv = (TextView) findViewById(R.id.service_order_service_money);
        techLy = findViewById(R.id.service_order_tech_ly);
        headImg = (ImageView) findViewById(R.id.tech_portrait);
        techSelectText = (TextView) findViewById(R.id.service_order_tech);
        teacherMoneyTv = (TextView) findViewById(R.id.service_order_teacher_fee);
        hotelLy = findViewById(R.id.service_order_hotel_ly);
        hotelTv = (TextView) findViewById(R.id.service_order_hotel);
        roomNumEt = (EditText) findViewById(R.id.service_order_num);
        carMoneyTv = (TextView) findViewById(R.id.service_order_car_fee);

        couponLy = findViewById(R.id.service_order_coupon_ly);
        couponMoneyTv = (TextView) findViewById(R.id.service_order_coupon);
        endMoneyTv = (TextView) findViewById(R.id.public_submit_order_money);
        submitTv = (TextView) findViewById(R.id.public_submit_order_submit);
        balanceLy = findViewById(R.id.public_money_balance_ly);
        zfbLy = findViewById(R.id.public_money_zfb_ly);
        wxLy = findViewById(R.id.public_money_wx_ly);
        balanceSelectImg = (ImageView) findViewById(R.id.public_money_balance_img);
        zfbSelectImg = (ImageView) findViewById(R.id.public_money_zfb_img);
        wxSelectImg = (ImageView) findViewById(R.id.public_money_wx_img);



    }

    @Override
    public void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxpay_result");
        mWXPayReceiver = new WXPayReceiver(this, this, this);
        // The receiver hears only the wxpay_result action; from Android 13 on it is registered as
        // not exported, so only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWXPayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWXPayReceiver, intentFilter);
        }

        payPswDialog = new PayPswDialog(this, this);
        publicDialog = new PublicDialog(this, this, 8);
        orderPresenter = new OrderPresenter(this);
        gson=new Gson();

        titleBar.init(this);
        titleBar.setTitle("下单");

        // User record from the local database; doRequest and doRequestCancel skip auth_token if it
        // is null, but the balance submit path reads pay_password from it directly.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        // The empty default means no city_name parameter is sent.
        selectCity = (String) SharedPreferencesUtil.getInstance().get("select_city", "");

        ProductListBean productListBean = (ProductListBean) getIntent().getSerializableExtra(ProductKey);

        // Serialising the list bean and parsing the JSON as a ServiceProductBean copies every
        // field whose JSON name matches; quantity and the numeric id are then set by hand, e.g. an
        // id of "15" becomes 15, and a non-numeric id throws NumberFormatException.
        String productJson = gson.toJson(productListBean);
        ServiceProductBean productBean = gson.fromJson(productJson, ServiceProductBean.class);
        productBean.setProduct_num(1);
        productBean.setProduct_id(Integer.parseInt(productListBean.id));
        // The list holds only this one product for the life of the screen; the other methods read
        // index 0.
        selectProjectList = new ArrayList<>();
        selectProjectList.add(productBean);

        GlideImageLoader.getInstance().loadImage(productListBean.product_img,projectImg);
        projectTv.setText(productListBean.product_name);
        orderTimeTv.setText(productListBean.product_time+"分钟");
        orderMoneyTv.setText(productListBean.product_price+"元");

        // With nothing else chosen yet, the first total is just the product price.
        calculateAllMoneyAndSetupUI();
    }

    @Override
    public void initListener() {
        // Each row uses throttleFirst, so only the first tap in any one-second window is handled;
        // for submit this keeps a quick double tap from creating two orders.
        RxView.clicks(wxLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Radio-style selection: each row sets payType, turns its own icon on and turns
                // the other two off.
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
        RxView.clicks(techLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(ProductSubimitOrderActivity.this, ProductOrderTechListActivity.class);
                // The cast to Parcelable selects that putExtra overload, and it throws
                // ClassCastException if ServiceProductBean is not Parcelable.
                intent.putExtra("ServiceProductBeanKey", (Parcelable) selectProjectList.get(0));
                startActivityForResult(intent, TECH_CODE);
            }
        });
        RxView.clicks(hotelLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A hotel can be picked only after a teacher, because the car fee requested after
                // it needs the teacher id.
                if (homeTeacherBean == null) {
                    ToastUtil.showToast("请选择技师");
                    return;
                }
                Intent intent = new Intent(mContext, SelectHotelActivity.class);
                startActivityForResult(intent, HOTEL_CODE);
            }
        });
        RxView.clicks(couponLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A coupon can be picked only after a hotel, and choosing a new hotel later clears
                // it again.
                if (selectHotelBean == null) {
                    ToastUtil.showToast("请选择酒店地址");
                    return;
                }
                if (selectProjectList == null || selectProjectList.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(mContext, SelectCouponActivity.class);
                intent.putExtra("type", 10);
                if (selectCoupon != null) {
                    intent.putExtra("coupon", selectCoupon);
                }
                ServiceProductBean productBean = null;
                if (selectProjectList.size() > 0) {
                    productBean = selectProjectList.get(0);
                }
                // Only the product price is sent as the amount, as a string, so fees are not
                // counted; e.g. a price of "198" sends "198.0".
                intent.putExtra("money", "" + (productBean == null ? 0.0 : Double.parseDouble(productBean.product_price)));
                intent.putExtra("teacher_product", selectProjectList);
                startActivityForResult(intent, COUPON_CODE);
            }
        });
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!isSubmit()) {
                    return;
                }
                if (payType == 1) {
                    // The order is created only if the matching app is installed; otherwise a
                    // toast asks the user to install it.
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
                    // Without a stored pay password, publicDialog is shown and the
                    // login_dialog_right case in onClick opens SettingPayActivity; otherwise the
                    // password dialog shows the rounded total, and the typed password returns
                    // through onClick.
                    if (TextUtils.isEmpty(userInfoBean.pay_password)) {
                        publicDialog.showDialog();
                    } else {
                        payPswDialog.showDialog(BigDecimalUtil.round(endMoney, 2) + "");
                    }
                }
            }
        });
    }

    /**
     * Checks run in the order a user fills the form and stop at the first gap with a toast; the
     * teacher is not checked here, but the hotel row opens only once one is chosen.
     */
    private boolean isSubmit() {
        if (selectProjectList == null || selectProjectList.size() == 0) {
            ToastUtil.showToast("请选择服务项目");
            return false;
        }
        if (selectHotelBean == null) {
            ToastUtil.showToast("请选择酒店地址");
            return false;
        }
        if (TextUtils.isEmpty(roomNumEt.getText().toString().trim())) {
            ToastUtil.showToast("请输入房间号");
            return false;
        }
        if (payType == 0) {
            ToastUtil.showToast("请选择支付方式");
            return false;
        }
        return true;
    }

    private void doRequest() {
        // The one-product list is sent as a JSON array string under service_product.
        String productString = gson.toJson(selectProjectList);
        Map<String, Object> params = new HashMap<>();
        if (userInfoBean != null) {
            params.put("auth_token", userInfoBean.auth_token);
        }
        // Dereferenced without a check; the hotel row opens only once a teacher is chosen.
        params.put("teacher_users_id", homeTeacherBean.id);
        if(!TextUtils.isEmpty(selectCity)){
            params.put("city_name",selectCity);
        }
        params.put("entry",1);
        params.put("public_lng", AppConfig.lon);
        params.put("public_lat", AppConfig.lat);
        params.put("service_product", productString);
        params.put("root_num", roomNumEt.getText().toString());
        // Fee details go back as the JSON of the beans this screen received, so the server gets
        // the same teacher, hotel and car fee values used in the displayed total.
        params.put("teacher_fee_info", gson.toJson(appointBean, AppointBean.class));
        params.put("hotel_info", gson.toJson(selectHotelBean, HotelBean.class));
        params.put("distince_car_fee_info", gson.toJson(carFeeBean, CarFeeBean.class));
        if (selectCoupon != null) {
            params.put("get_discount_id", selectCoupon.id);
        }
        params.put("pay_type", payType);
        params.put("app_type", "Android");
        params.put("version", SystemUtil.getAppVersionName(mContext));

        // The password is added only for balance payment and only once the dialog has supplied
        // one.
        if (payType == 3 && !TextUtils.isEmpty(payPassword)) {
            params.put("pay_password", AESUtil.encrypt(payPassword));
        }
        // Balance reuses downOrderZfb with its own key, so onSuccess tells the two apart by the
        // orderYe tag.
        if (payType == 1) {
            orderPresenter.downOrderZfb(mContext, "orderZfb", params);
        } else if (payType == 2) {
            orderPresenter.downOrderWx(mContext, "orderWx", params);
        } else if (payType == 3) {
            orderPresenter.downOrderZfb(mContext, "orderYe", params);
        }
    }

    private void doRequestFee() {
        Map<String, Object> params = new HashMap<>();
        // The car fee depends on the hotel coordinates and the teacher id, sent as strings; both
        // beans must be set before this is called.
        params.put("hotel_lng", selectHotelBean.hotel_lng + "");
        params.put("hotel_lat", selectHotelBean.hotel_lat + "");
        params.put("teacher_users_id", homeTeacherBean.id + "");
        orderPresenter.getCarFee(mContext, "carFee", params);
    }

    private void doRequestCancel() {
        Map<String, Object> params = new HashMap<>();
        if (userInfoBean != null) {
            params.put("auth_token", userInfoBean.auth_token);
        }
        // The order to cancel is the one whose number was stored from the last order reply.
        params.put("order_no", payNo + "");
        orderPresenter.payCancel(mContext, "payCancel", params);
    }

    /*
       支付宝支付和微信支付操作
        */
    private void payInfo(final String payInfo) {
        /*
        支付宝支付
         */
        if (payInfo != null) {
            // payV2 waits for the Alipay flow to finish, so it runs on a new thread and its result
            // map is handed to mHandler instead of touching views here.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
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
            // WeChat payment is launched with the data string from the order reply; its outcome
            // comes back later through the wxpay_result broadcast.
            new WxPayment(mContext, "YOUR_WX_APP_ID").subWXPayInfo(wxMoneyBean.data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a delayed WeChat success or a late Alipay result from
        // opening the result screen after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mWXPayReceiver);
    }

    @Override
    public void onClick(int type, Object data) {
        switch (type) {
            // The password dialog reports the typed password here; it is kept so doRequest can
            // encrypt and send it.
            case R.id.dialog_pwd_edit_text:
                payPassword = (String) data;
                doRequest();
                break;
            case R.id.login_dialog_right:
                ActivityUtil.startActivity(mContext, SettingPayActivity.class);
                break;
            case R.id.dialog_pwd_forgot_password:
                ActivityUtil.startActivity(mContext, PayVerifyMsgActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning data changes nothing, whatever the result code.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HOTEL_CODE:
                    // A new hotel drops any chosen coupon and recomputes the total before the
                    // hotel is read, so the coupon must be chosen again.
                    if (selectCoupon != null) {
                        couponMoneyTv.setText("");
                        selectCoupon = null;
                        calculateAllMoneyAndSetupUI();
                    }
                    selectHotelBean = data.getParcelableExtra("hotel");
                    if (selectHotelBean != null) {
                        hotelTv.setText(selectHotelBean.hotel_name);
                        // The total is updated again when the car fee reply reaches onSuccess.
                        doRequestFee();
                    }
                    break;
                case COUPON_CODE:
                    // A null coupon in the result clears the discount.
                    selectCoupon = data.getParcelableExtra("coupon");
                    if (selectCoupon != null) {
                        this.couponMoneyTv.setText("-" + BigDecimalUtil.round(selectCoupon.discount_fee, 2) + "元");
                        calculateAllMoneyAndSetupUI();
                    } else {
                        this.couponMoneyTv.setText("");
                        calculateAllMoneyAndSetupUI();
                    }
                    break;
                case TECH_CODE:
                    homeTeacherBean = data.getParcelableExtra("TeacherBeanKey");
                    appointBean = data.getParcelableExtra("AppointBeanKey");
                    if(appointBean != null){
                        this.teacherMoneyTv.setText(BigDecimalUtil.round(appointBean.allowances, 2) + "元");
                    }
                    if (homeTeacherBean != null) {
                        GlideImageLoader.getInstance().loadImageOptions(homeTeacherBean.avatar, headImg);
                        this.techSelectText.setVisibility(View.GONE);
                        this.headImg.setVisibility(View.VISIBLE);
                        // The car fee depends on the teacher, so a hotel chosen earlier needs a
                        // fresh fee for the new teacher.
                        if (selectHotelBean != null) {
                            doRequestFee();
                        }
                    }
                    // Recomputed at once with the new teacher fee and the old car fee; the carFee
                    // reply recomputes it again.
                    calculateAllMoneyAndSetupUI();
                    break;
            }
        }
    }


    @Override
    public void wxPaySuc(Object result) {
        // The result screen opens two seconds after the success broadcast, through WX_PAY_FLAG.
        Message msg = new Message();
        msg.what = WX_PAY_FLAG;
        mHandler.sendMessageDelayed(msg, 2000);
    }

    @Override
    public void wxPayCancel(Object result) {
        // A cancelled WeChat payment cancels the server order using payNo.
        doRequestCancel();
    }

    @Override
    public void wxPayFail(Object result) {

    }

    /*
    计算总金额和设置ui
     */
    private void calculateAllMoneyAndSetupUI() {
        // Total = product price + car fee + teacher allowance − coupon, with missing parts counted
        // as zero; e.g. 198 + 20 + 30 − 10 = 238, passed through BigDecimalUtil.round with scale 2
        // for display.
        ServiceProductBean productBean = null;
        if (selectProjectList.size() > 0) {
            productBean = selectProjectList.get(0);
        }
        // product_price is a string and must parse as a number, or NumberFormatException is
        // thrown.
        double productMoney = productBean == null ? 0 : Double.parseDouble(productBean.product_price);
        double carFee = carFeeBean == null ? 0 : carFeeBean.distince_fee;
        double teacherFee = appointBean == null ? 0 : appointBean.allowances;
        double discount = selectCoupon == null ? 0 : selectCoupon.discount_fee;
        endMoney = productMoney + carFee + teacherFee - discount;
        this.endMoneyTv.setText(BigDecimalUtil.round(endMoney, 2) + "");
    }

}
