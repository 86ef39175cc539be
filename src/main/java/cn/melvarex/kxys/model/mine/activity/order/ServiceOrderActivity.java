/*
 * Builds and pays for a service order with one technician. The user picks service products, a
 * hotel, a visit time, an optional coupon and a payment method, and the screen keeps a running
 * total in endMoney. The technician and fee data come in through the launching intent. The pickers
 * report back through onActivityResult, and picking a hotel starts a car fee request. Submitting
 * runs isSubmit and then doRequest, which sends the order through OrderPresenter. onSuccess routes
 * each response by its tag: Alipay runs on a background thread and reports through mHandler,
 * WeChat Pay reports through WXPayReceiver broadcasts, and balance payment goes straight to the
 * result screen. payNo and endMoney are shared by every one of these paths.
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
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.CarFeeBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.DateSelectDialog;
import cn.melvarex.kxys.dialog.PayPswDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.setting.PayVerifyMsgActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.model.mine.adapter.ServiceFeeAdapter;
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
import cn.melvarex.kxys.util.TimeUtil;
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
 * Serves as the click listener for its date, password and public dialogs and as all three
 * WXPayReceiver callbacks, so dialog confirmations and WeChat results all arrive in methods of
 * this class.
 */
public class ServiceOrderActivity extends BaseActivity implements MyOnClickListener,
        WXPayReceiver.WXPaySuc, WXPayReceiver.WXPayFail, WXPayReceiver.WXPayCancel {

    /**
     * onActivityResult tells the project, hotel and coupon pickers apart only by these request
     * codes, so the three values must stay distinct.
     */
    public static final int HOTEL_CODE = 22;
    private final int PROJECT_CODE = 11;
    private final int COUPON_CODE = 33;

    /**
     * Message.what values for mHandler. SDK_PAY_FLAG carries the Alipay result map from the
     * payment thread, and WX_PAY_FLAG is posted after a WeChat success broadcast.
     */
    private static final int SDK_PAY_FLAG = 1;                  //支付宝
    private static final int WX_PAY_FLAG = 2;                   //微信

    //支付方式  1支付宝,2微信，3余额
    private int payType = 0;

    private TitleBar titleBar;
    private View projectLy;                                 //项目  技师项目
    private View hotelLy;                                   //酒店
    private View selectTimeLy;                              //选择时间
    private MyCircleImageView headImg;
    private TextView nameTv;

    private TextView projectTv;
    private TextView timeTv;
    private EditText roomNumEt;
    private TextView hotelTv;

    private TextView orderTimeTv;                           //服务费用 服务时长
    private TextView orderMoneyTv;                          //服务费用
    private TextView carMoneyTv;                            //车费
    private TextView teacherMoneyTv;

    private View couponLy;
    private TextView couponMoneyTv;

    private TextView endMoneyTv;
    private TextView submitTv;

    private View balanceLy;                                 //余额支付
    private View zfbLy;                                     //支付宝支付
    private View wxLy;                                      //微信支付

    private ImageView balanceSelectImg;
    private ImageView zfbSelectImg;
    private ImageView wxSelectImg;

    private RecyclerView mRecyclerView;

    private PublicDialog publicDialog;
    private PayPswDialog payPswDialog;

    /**
     * doRequest and doRequestFee read homeTeacherBean.id without a null check, so both require the
     * launching intent to have carried a "teacher" extra.
     */
    private HomeTeacherBean homeTeacherBean;
    private AppointBean appointBean;
    private CarFeeBean carFeeBean;
    /**
     * Set to null whenever a new product list or hotel is returned, so the user must pick the
     * coupon again against the new amounts.
     */
    private CouponBean selectCoupon;
    private ArrayList<ServiceProductBean> selectProjectList;

    private DateSelectDialog dateSelectDialog;
    private ServiceFeeAdapter serviceFeeAdapter;

    private String selectCity;
    private String payPassword;
    /**
     * The price parts are kept separately so any one can be replaced and endMoney rebuilt as
     * projectMoney + carMoney + teacherMoney, with couponMoney subtracted only in the coupon
     * branch. For example, projects 198, car fee 12.5, allowance 20 and coupon 30 give 200.5.
     */
    private double carMoney;
    private double endMoney;
    private double couponMoney;
    private double teacherMoney;
    private double projectMoney;

    private Gson gson;
    /**
     * Built in onClick as a date, a space and the picked time, and sent as visit_time only when it
     * is not empty.
     */
    private String appointTime;                             //预计下单时间
    /**
     * Total service minutes, the sum of product_time times product_num over the selected products.
     */
    private Long orderTime;                                 //服务时长

    private OrderPresenter orderPresenter;
    private PayZfbBean zfbMoneyBean;
    private PayWxBean wxMoneyBean;
    /**
     * payInfo holds the Alipay order string. payNo is the server order number, which is used for
     * the result screen and for cancel requests.
     */
    private String payInfo;
    private String payNo;

    private UserInfoBean userInfoBean;
    /**
     * Set when the time row is clicked. onClick later uses it to choose today's or tomorrow's date
     * as the prefix of the picked time.
     */
    private boolean isPassToday;
    private HotelBean selectHotelBean;

    private WXPayReceiver mWXPayReceiver;

    /**
     * Created on the main thread with that thread's looper, so the Alipay result posted from the
     * payment thread is handled where toasts and activity navigation may run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map returned by PayTask.payV2 in payInfo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (!TextUtils.isEmpty(payNo)) {
                            // Navigation needs an order number, so a 9000 status with an empty
                            // payNo leaves the screen as it is.
                            ActivityUtil.startOrderResultActivity(mContext, payNo, endMoney);
                            finish();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 8000 only shows the waiting toast. No cancel is sent, because the
                            // final outcome is still pending.
                            ToastUtil.showToast(R.string.pay_result_loading);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToast(R.string.pay_result_cancel);
                            // Every status other than 9000 and 8000 asks the server to cancel
                            // payNo. The 6001 case differs from the rest only in the toast it
                            // shows.
                            doRequestCancel();
                        } else {
                            ToastUtil.showToast(R.string.pay_result_fail);
                            doRequestCancel();
                        }
                    }
                    break;
                case WX_PAY_FLAG:
                    // Posted by wxPaySuc with a 2000 ms delay, and goes to the result screen
                    // without checking any status.
                    ActivityUtil.startOrderResultActivity(mContext, payNo, endMoney);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFailure(String TAG, String code, String msg) {
        // The base class handles the failure first. The server message is then toasted unless
        // AppConfig.isToken is set.
        super.onFailure(TAG, code, msg);

        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }

    }

    @Override
    public void onSuccess(String TAG, Object model) {
        // The tags compared here must match those passed to the presenter in doRequest and
        // doRequestFee. The "payCancel" tag has no branch, so cancel responses are ignored here.
        if (TAG.equals("carFee")) {
            carFeeBean = (CarFeeBean) model;
            if (carFeeBean != null) {
                carMoney = carFeeBean.distince_fee;
                // A fee above 100 only triggers a long warning toast; the fee is still added to
                // the total.
                if (carMoney > 100) {
                    ToastUtil.showToastLong("当前技师距离过远，车费超过100元请慎重选择!");
                }
                carMoneyTv.setText(BigDecimalUtil.round(carMoney, 2) + "元");
                // No coupon is subtracted here, which matches the hotel branch of onActivityResult
                // clearing any coupon before it requests this fee.
                endMoney = projectMoney + carMoney + teacherMoney;
                endMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
            }
        } else if (TAG.equals("orderZfb")) {
            LogUtil.e(model.toString());
            zfbMoneyBean = (PayZfbBean) model;
            // Both the bean and its data string are needed. The non-null string makes payInfo take
            // the Alipay path.
            if (zfbMoneyBean != null && zfbMoneyBean.data != null) {
                payInfo = zfbMoneyBean.data;
                payNo = zfbMoneyBean.order_no;
                payInfo(payInfo);
            }
        } else if (TAG.equals("orderWx")) {
            wxMoneyBean = (PayWxBean) model;
            if (wxMoneyBean != null) {
                payNo = wxMoneyBean.order_no;
                // Passing null makes payInfo take the WeChat branch, which reads the wxMoneyBean
                // stored just above.
                payInfo(null);
            }
        } else if (TAG.equals("orderYe")) {
            // A balance order is sent through downOrderZfb with the "orderYe" tag, so its response
            // is also a PayZfbBean. No external payment step follows, so success goes straight to
            // the result screen.
            zfbMoneyBean = (PayZfbBean) model;
            if (zfbMoneyBean != null) {
                payNo = zfbMoneyBean.order_no;
                ActivityUtil.startOrderResultActivity(mContext, payNo, endMoney);
                finish();
            }
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_teacher_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initData and initListener use these view references, so initView has to run before
        // either of them.
        titleBar = findViewById(R.id.title_bar);
        projectLy = findViewById(R.id.service_order_project_ly);
        hotelLy = findViewById(R.id.service_order_hotel_ly);
        selectTimeLy = findViewById(R.id.service_order_time_ly);
        headImg = findViewById(R.id.teacher_public_head);
        nameTv = findViewById(R.id.teacher_public_name);

        projectTv = findViewById(R.id.service_order_project);
        timeTv = findViewById(R.id.service_order_time);
        roomNumEt = findViewById(R.id.service_order_num);
        hotelTv = findViewById(R.id.service_order_hotel);

        orderTimeTv = findViewById(R.id.service_order_service_time);
        orderMoneyTv = findViewById(R.id.service_order_service_money);
        carMoneyTv = findViewById(R.id.service_order_car_fee);
        couponLy = findViewById(R.id.service_order_coupon_ly);
        couponMoneyTv = findViewById(R.id.service_order_coupon);
        endMoneyTv = findViewById(R.id.public_submit_order_money);
        submitTv = findViewById(R.id.public_submit_order_submit);
        teacherMoneyTv = findViewById(R.id.service_order_teacher_fee);
        mRecyclerView = findViewById(R.id.service_order_rv);

        balanceLy = findViewById(R.id.public_money_balance_ly);
        zfbLy = findViewById(R.id.public_money_zfb_ly);
        wxLy = findViewById(R.id.public_money_wx_ly);
        balanceSelectImg = findViewById(R.id.public_money_balance_img);
        zfbSelectImg = findViewById(R.id.public_money_zfb_img);
        wxSelectImg = findViewById(R.id.public_money_wx_img);
    }

    @Override
    public void initData() {
        // WXPayReceiver listens for the "wxpay_result" broadcast and calls back into this activity
        // for success, failure and cancel. onDestroy unregisters it, pairing the one registration
        // made here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxpay_result");
        mWXPayReceiver = new WXPayReceiver(this, this, this);
        registerReceiver(mWXPayReceiver, filter);

        payPswDialog = new PayPswDialog(this, this);
        // Shown when balance payment is chosen but the user has no pay password. Its right button
        // leads to SettingPayActivity through onClick.
        publicDialog = new PublicDialog(this, this, 8);
        orderPresenter = new OrderPresenter(this);

        gson = new Gson();
        titleBar.init(this);
        titleBar.setTitle("下单");
        // Read once here. The balance branch of submit reads userInfoBean.pay_password, so that
        // path requires a stored user.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        // Defaults to an empty string, and doRequest leaves city_name out when it is empty.
        selectCity = (String) SharedPreferencesUtil.getInstance().get("select_city", "");

        Intent intent = getIntent();
        if (intent != null) {
            homeTeacherBean = intent.getParcelableExtra("teacher");
            appointBean = intent.getParcelableExtra("appoint");
            // Before any project or car fee is known, the total is just the technician allowance.
            if (appointBean != null) {
                teacherMoney = appointBean.allowances;
                teacherMoneyTv.setText(BigDecimalUtil.round(teacherMoney, 2) + "元");
                endMoney = teacherMoney;
                endMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
            }
            if (homeTeacherBean != null) {
                //加载图片
                GlideImageLoader.getInstance().loadImageOptions(homeTeacherBean.avatar, headImg);
                nameTv.setText(homeTeacherBean.nickname);
            }
        }

        serviceFeeAdapter = new ServiceFeeAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(serviceFeeAdapter);

        dateSelectDialog = new DateSelectDialog(this, this);
    }

    @Override
    public void initListener() {
        // Each payment row sets payType and lights its own switch image while clearing the other
        // two. throttleFirst ignores further clicks within one second of the first, so a double
        // tap acts once.
        RxView.clicks(wxLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 2;
                        wxSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                        zfbSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                        balanceSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                    }
                });

        RxView.clicks(zfbLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 1;
                        zfbSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                        wxSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                        balanceSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                    }
                });

        RxView.clicks(balanceLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 3;
                        balanceSelectImg.setBackgroundResource(R.mipmap.switch_green_pre);
                        wxSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                        zfbSelectImg.setBackgroundResource(R.mipmap.switch_nor);
                    }
                });

        // The picker needs the technician id. The current selection is passed so it can be shown
        // again, and the result returns under PROJECT_CODE.
        RxView.clicks(projectLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (homeTeacherBean != null) {
                            Intent intent = new Intent(mContext, SelectTeacherProjectActivity.class);
                            intent.putExtra("teacher_id", homeTeacherBean.id);
                            if (selectProjectList != null && selectProjectList.size() > 0) {
                                intent.putExtra("teacher_product", selectProjectList);
                            }
                            startActivityForResult(intent, PROJECT_CODE);
                        }
                    }
                });

        RxView.clicks(hotelLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, SelectHotelActivity.class);
                        startActivityForResult(intent, HOTEL_CODE);
                    }
                });

        RxView.clicks(selectTimeLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The current hour and minute are compared with "23:24" through
                        // TimeUtil.isExpress. The outcome is stored in isPassToday, handed to the
                        // dialog, and used again in onClick when the date prefix is chosen.
                        if (TimeUtil.isExpress(TimeUtil.getHourMinute(), "23:24")) {
                            isPassToday = true;
                            dateSelectDialog.setType(isPassToday);
                        } else {
                            isPassToday = false;
                            dateSelectDialog.setType(isPassToday);
                        }
                    }
                });

        RxView.clicks(couponLy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A coupon can only be chosen after products and a hotel, using the same
                        // first two checks and messages as isSubmit.
                        if (selectProjectList == null || selectProjectList.size() == 0) {
                            ToastUtil.showToast("请选择服务项目");
                            return;
                        }
                        if (selectHotelBean == null) {
                            ToastUtil.showToast("请选择酒店地址");
                            return;
                        }
                        if (selectProjectList != null && selectProjectList.size() > 0) {
                            Intent intent = new Intent(mContext, SelectCouponActivity.class);
                            intent.putExtra("type", 10);
                            if (selectCoupon != null) {
                                intent.putExtra("coupon", selectCoupon);
                            }
                            // Only the product amount is passed as the coupon's base money; car
                            // fee and allowance are not included.
                            intent.putExtra("money", projectMoney + "");
                            intent.putExtra("teacher_product", selectProjectList);
                            startActivityForResult(intent, COUPON_CODE);
                        }
                    }
                });

        RxView.clicks(submitTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Alipay and WeChat first check that the app is installed and then order
                        // at once. Balance payment does not order here: it opens the password
                        // dialog, or publicDialog when no password is set, and onClick places the
                        // order once a password is entered.
                        if (isSubmit()) {
                            if (payType == 1) { //支付宝支付
                                if (InstallUtils.checkAliPayInstalled(mContext)) {
                                    doRequest();
                                } else {
                                    ToastUtil.showToast(R.string.install_zfb);
                                }
                            } else if (payType == 2) {  //微信支付
                                if (InstallUtils.isInstallByRead(mContext, "com.tencent.mm")) {
                                    doRequest();
                                } else {
                                    ToastUtil.showToast(getResources().getString(R.string.install_wx));
                                }
                            } else if (payType == 3) {         //余额支付
                                if (TextUtils.isEmpty(userInfoBean.pay_password)) {
                                    publicDialog.showDialog();
                                } else {
                                    // The dialog shows the total rounded to two decimal places.
                                    payPswDialog.showDialog(BigDecimalUtil.round(endMoney, 2) + "");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The checks run in a fixed order and the first failure shows its toast and returns false, so
     * the user sees one message at a time. A payType of 0 is the starting value and means no
     * method was picked.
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
        // Optional entries are left out when missing: auth_token without a user, city_name when
        // empty, visit_time when no time was picked, and get_discount_id without a coupon. The
        // chosen products, fee, hotel and car fee beans are each sent as JSON strings.
        String serviceProductStr = gson.toJson(selectProjectList);
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", homeTeacherBean.id);
        if (!TextUtils.isEmpty(selectCity)) {
            map.put("city_name", selectCity);
        }
        map.put("entry", 1);
        map.put("public_lng", AppConfig.lon);                      //用户当前经纬度
        map.put("public_lat", AppConfig.lat);                      //用户当前经纬度
        map.put("service_product", serviceProductStr);
        map.put("root_num", roomNumEt.getText().toString());
        if (!TextUtils.isEmpty(appointTime)) {
            map.put("visit_time", appointTime);                    //预约时间
        }

        map.put("teacher_fee_info", gson.toJson(appointBean, AppointBean.class));

        map.put("hotel_info", gson.toJson(selectHotelBean, HotelBean.class));
        map.put("distince_car_fee_info", gson.toJson(carFeeBean, CarFeeBean.class));
        if (selectCoupon != null) {
            map.put("get_discount_id", selectCoupon.id);
        }
        map.put("pay_type", payType);
        map.put("app_type", "Android");
        map.put("version", SystemUtil.getAppVersionName(mContext));

        // The password is sent only for balance orders, encrypted through AESUtil. payPassword
        // keeps the last entered value.
        if (payType == 3) {
            if (!TextUtils.isEmpty(payPassword)) {
                map.put("pay_password", AESUtil.encrypt(payPassword));
            }
        }
        // Balance and Alipay share downOrderZfb, so onSuccess tells them apart only by the tags
        // "orderYe" and "orderZfb".
        if (payType == 1) {            //支付宝支付
            orderPresenter.downOrderZfb(mContext, "orderZfb", map);
        } else if (payType == 2) {            //微信支付
            orderPresenter.downOrderWx(mContext, "orderWx", map);
        } else if (payType == 3) {            //余额支付
            orderPresenter.downOrderZfb(mContext, "orderYe", map);
        }
    }

    /**
     * Reads selectHotelBean and homeTeacherBean without null checks. It is called only from the
     * hotel branch after that branch has checked the hotel, and it sends the coordinates and id as
     * strings.
     */
    private void doRequestFee() {
        Map<String, Object> map = new HashMap<>();
        map.put("hotel_lng", selectHotelBean.hotel_lng + "");
        map.put("hotel_lat", selectHotelBean.hotel_lat + "");
        map.put("teacher_users_id", homeTeacherBean.id + "");
        orderPresenter.getCarFee(mContext, "carFee", map);
    }

    /**
     * Asks the server to cancel the order stored in payNo, under the "payCancel" tag.
     */
    private void doRequestCancel() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_no", payNo + "");
        orderPresenter.payCancel(mContext, "payCancel", map);
    }

    /**
     * A non-null string selects Alipay, and null selects WeChat using wxMoneyBean.data. payV2
     * waits until the payment finishes, so it runs on a new thread and returns its result map to
     * mHandler as an SDK_PAY_FLAG message.
     */
    private void payInfo(String zfbPayInfo) {
        if (zfbPayInfo != null) {
            Runnable payRunnable = new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mContext);
                    Map<String, String> result = alipay.payV2(zfbPayInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (wxMoneyBean != null) {
            //生成微信支付的实例
            WxPayment wxPayment = new WxPayment(mContext, "YOUR_WX_APP_ID");
            wxPayment.subWXPayInfo(wxMoneyBean.data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, such as the delayed WX_PAY_FLAG or a late Alipay result, so that
        // finish and result navigation do not run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mWXPayReceiver);
    }

    @Override
    public void onClick(int type, Object model) {
        switch (type) {
            case R.id.dialog_date_confirm:
                appointTime = (String) model;

                // The prefix depends on isPassToday. With false, picking "10:30" gives
                // TimeUtil.getTimeYMD(), a space and "10:30"; with true, the date comes from
                // TimeUtil.getTimeTomDate(1) instead.
                if (!isPassToday) {
                    appointTime = TimeUtil.getTimeYMD() + " " + appointTime;
                } else {
                    appointTime = TimeUtil.getTimeTomDate(1) + " " + appointTime;
                }

                if (!TextUtils.isEmpty(appointTime)) {
                    timeTv.setText(appointTime);
                }
                break;
            case R.id.dialog_pwd_edit_text:
                // Only the balance flow opens this dialog, so entering a password places a balance
                // order at once.
                payPassword = (String) model;
                doRequest();
                break;
            case R.id.dialog_pwd_forgot_password:
                ActivityUtil.startActivity(mContext, PayVerifyMsgActivity.class);
                break;
            case R.id.login_dialog_right:
                ActivityUtil.startActivity(mContext, SettingPayActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and only RESULT_OK results change any state.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PROJECT_CODE) {
                // Example: product A at 60 minutes ×1 priced "168" and product B at 30 minutes ×2
                // priced "50" give orderTime 120, projectMoney 168 + 100 = 268, and the label
                // "A,B".
                selectProjectList = data.getParcelableArrayListExtra("teacher_product");
                if (selectProjectList != null && selectProjectList.size() > 0) {
                    // The totals restart from zero before summing, and any chosen coupon is
                    // dropped, so endMoney below is rebuilt without a discount.
                    orderTime = 0L;
                    projectMoney = 0;
                    couponMoney = 0;
                    if (selectCoupon != null) {
                        couponMoneyTv.setText("");
                        selectCoupon = null;
                    }
                    String serviceProduct = "";
                    for (int i = 0; i < selectProjectList.size(); i++) {
                        orderTime = orderTime + (selectProjectList.get(i).product_time * selectProjectList.get(i).product_num);
                        double productFee = BigDecimalUtil.mulString(selectProjectList.get(i).product_num + "", selectProjectList.get(i).product_price);
                        projectMoney = projectMoney + productFee;
                        if (i == 0) {
                            serviceProduct = selectProjectList.get(i).product_name;
                        } else {
                            serviceProduct = serviceProduct + "," + selectProjectList.get(i).product_name;
                        }
                    }
                    projectTv.setText(serviceProduct);
                    orderTimeTv.setText(orderTime + "分钟");
                    orderMoneyTv.setText(BigDecimalUtil.round(projectMoney, 2) + "元");

                    endMoney = projectMoney + teacherMoney + carMoney;
                    endMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
                    serviceFeeAdapter.setList(selectProjectList);
                }
            } else if (requestCode == HOTEL_CODE) {
                // The coupon is dropped and the total rebuilt first. The old carMoney stays in
                // that total until the carFee response for the new hotel replaces it and
                // recomputes endMoney.
                couponMoney = 0;
                if (selectCoupon != null) {
                    couponMoneyTv.setText("");
                    selectCoupon = null;
                    endMoney = projectMoney + carMoney + teacherMoney;
                    endMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
                }
                selectHotelBean = data.getParcelableExtra("hotel");
                if (selectHotelBean != null) {
                    hotelTv.setText(selectHotelBean.hotel_name);
                    doRequestFee();
                }
            } else if (requestCode == COUPON_CODE) {
                // A null coupon in the result means none is selected, and the total is rebuilt
                // without a discount.
                selectCoupon = data.getParcelableExtra("coupon");
                if (selectCoupon != null) {
                    couponMoney = selectCoupon.discount_fee;
                    couponMoneyTv.setText("-" + BigDecimalUtil.round(couponMoney, 2) + "元");
                    // Example: projectMoney 268, carMoney 12.5, teacherMoney 20 and a discount_fee
                    // of 30 give 270.5, shown as "-30.00元" on the coupon line.
                    endMoney = projectMoney + carMoney + teacherMoney - couponMoney;
                    endMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
                } else {
                    couponMoneyTv.setText("");
                    endMoney = projectMoney + carMoney + teacherMoney;
                    endMoneyTv.setText("" + BigDecimalUtil.round(endMoney, 2));
                }
            }
        }
    }

    @Override
    public void wxPaySuc(Object model) {
        // The result screen opens after 2000 ms. onDestroy removes this message if the activity
        // goes away first.
        Message msgWX = new Message();
        msgWX.what = WX_PAY_FLAG;
        mHandler.sendMessageDelayed(msgWX, 2000);
    }

    @Override
    public void wxPayCancel(Object model) {
        // A WeChat cancel asks the server to cancel the order in payNo, the same way the Alipay
        // failure and cancel statuses do.
        doRequestCancel();
    }

    @Override
    public void wxPayFail(Object model) {

    }
}
