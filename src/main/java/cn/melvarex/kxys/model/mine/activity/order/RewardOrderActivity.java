/*
 * Shows a tip order for one gift to a teacher, lets the user pick a coupon, and pays only after
 * the pay password passes a server check. initData reads the teacher and gift from the launching
 * Intent and sets projectMoney and endMoney. onActivityResult recomputes endMoney when the coupon
 * picker returns. Submitting opens either the set-password prompt or the password dialog. onClick
 * sends the typed password as a "verify" request, onSuccess with tag "verify" calls doRequest, and
 * tag "order" opens the detail page and closes this one. payPassword is written in onClick and
 * read in doRequest, so the order request depends on that earlier step.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PayPswDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.setting.PayVerifyMsgActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.model.mine.adapter.RewardOrderAdapter;
import cn.melvarex.kxys.model.mine.presenter.OrderPresenter;
import cn.melvarex.kxys.model.mine.presenter.PaymentPresenter;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 打赏订单页面
 */
public class RewardOrderActivity extends BaseActivity implements MyOnClickListener {
    private TitleBar titleBar;
    private MyCircleImageView headImg;//头像
    private TextView nameTv;//名称
    private TextView submitTv;
    /**
     * Shown instead of the password dialog when the user has no pay password; clicks from both
     * dialogs return through onClick because this activity is passed as their listener.
     */
    private PublicDialog publicDialog;
    private PayPswDialog payPswDialog;
    private UserInfoBean userInfoBean;
    private TeacherDetailBean teacherInfoBean;
    //优惠券减免金额
    private TextView couponMoneyTv;
    //优惠券
    private View couponLy;
    //支付总金额
    private TextView endMoneyTv;
    //需要支付的金额
    private Double projectMoney;
    //优惠券折扣
    private Double couponMoney;
    //最终支付金额
    private Double endMoney;
    //优惠券实体类
    private CouponBean selectCoupon;
    private RecyclerView mRecyclerView;
    private RewardOrderAdapter rewardOrderAdapter;
    private GiftBean giftBean;
    private List<GiftBean> giftBeanList;
    private OrderPresenter orderPresenter;
    private AppointBean.RewardPayResultBean rewardResultBean;
    /**
     * Read once from SharedPreferences in initData; sent as city_name only when non-empty.
     */
    private String selectCity;

    //选择优惠券的请求码
    private final int COUPON_CODE = 11;
    //下单获取支付密码
    private String payPassword;
    //支付验证密码
    private PaymentPresenter paymentPresenter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_reward_teacher;
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        headImg = findViewById(R.id.teacher_public_head);
        nameTv = findViewById(R.id.teacher_public_name);
        submitTv = findViewById(R.id.public_submit_order_submit);
        couponMoneyTv = findViewById(R.id.reward_teacher_coupon);
        couponLy = findViewById(R.id.reward_teacher_coupon_ly);
        mRecyclerView = findViewById(R.id.reward_teacher_rv);
        endMoneyTv = findViewById(R.id.public_submit_order_money);
    }
    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.teacher_reward));
        payPswDialog = new PayPswDialog(this, this);
        publicDialog = new PublicDialog(this, this, 8);
        //获取缓存中存的选择城市
        selectCity = (String) SharedPreferencesUtil.getInstance().get("select_city", "");
        // doRequest and onClick add auth_token only when this is non-null.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        orderPresenter = new OrderPresenter(this);
        paymentPresenter = new PaymentPresenter(this);
        rewardOrderAdapter = new RewardOrderAdapter(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(rewardOrderAdapter);
        giftBeanList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            //选择打赏的礼物
            teacherInfoBean = intent.getParcelableExtra("teacher");
            giftBean = intent.getParcelableExtra("gift");
            if (giftBean != null) {
                // projectMoney comes from BigDecimalUtil.mulString on the gift's discount price
                // and count, both passed as strings; it stays null when no gift extra was
                // supplied.
                projectMoney = BigDecimalUtil.mulString("" + giftBean.discount_price, "" + giftBean.size);
                // Until a coupon is chosen the payable total equals the undiscounted amount.
                endMoney = projectMoney;
                // The adapter's list holds only this single gift.
                giftBeanList.add(giftBean);
                endMoneyTv.setText(BigDecimalUtil.round(endMoney, 2));
                rewardOrderAdapter.setList(giftBeanList);
            }
            if (teacherInfoBean != null) {
                GlideImageLoader.getInstance().loadImageOptions(teacherInfoBean.avatar, headImg);
                nameTv.setText(teacherInfoBean.nickname);
            }
        }
    }
    @Override
    public void initListener() {
        //选择优惠券
        RxView.clicks(couponLy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, SelectCouponActivity.class);
                        intent.putExtra("type", 20);
                        if (selectCoupon != null) {
                            intent.putExtra("coupon", selectCoupon);
                        }
                        // The current selection and the undiscounted amount go to the picker; its
                        // answer arrives in onActivityResult under COUPON_CODE.
                        intent.putExtra("money", "" + String.valueOf(projectMoney));
                        startActivityForResult(intent, COUPON_CODE);
                    }
                });
        //提交订单
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //判断是否设置交易密码
                        if (TextUtils.isEmpty(userInfoBean.pay_password)) {
                            publicDialog.showDialog();
                        } else {
                            //输入支付密码（传递支付金额）
                            payPswDialog.showDialog(BigDecimalUtil.round(endMoney, 2) + "");
                        }
                    }
                });
    }
    //创建打赏订单
    private void doRequest() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", teacherInfoBean.user_id);
        map.put("reward_id", giftBean.id);
        map.put("reward_num", giftBean.size);
        map.put("pay_password", AESUtil.encrypt(payPassword));
        if (selectCoupon != null) {
            map.put("get_discount_id", selectCoupon.id);
        }
        if (!TextUtils.isEmpty(selectCity)) {
            map.put("city_name", selectCity);
        }
        map.put("entry", 1);
        orderPresenter.rewardOrder(false, mContext, "order", map);
    }
    //选择优惠券后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == COUPON_CODE) {
                    selectCoupon = data.getParcelableExtra("coupon");
                    // A RESULT_OK with no coupon clears the discount text and resets the total to
                    // projectMoney.
                    if (selectCoupon != null) {
                        couponMoney = selectCoupon.discount_fee;
                        couponMoneyTv.setText("-" + BigDecimalUtil.round(couponMoney, 2) + "元");
                        // Plain double subtraction: projectMoney 29.7 and discount_fee 5.0 give
                        // 24.7, shown through BigDecimalUtil.round with 2.
                        endMoney = projectMoney - couponMoney;
                        endMoneyTv.setText(BigDecimalUtil.round(endMoney, 2));
                    } else {
                        couponMoneyTv.setText("");
                        endMoney = projectMoney;
                        endMoneyTv.setText(BigDecimalUtil.round(endMoney, 2));
                    }
                }
                break;
        }
    }
    //支付密码验证成功后支付逻辑
    @Override
    public void onSuccess(String tag, Object result) {
        // Tags are fixed by the calls: "verify" from onClick's password check, "order" from
        // doRequest.
        if (tag.equals("verify")) {
            doRequest();
        } else if (tag.equals("order")) {
            rewardResultBean = (AppointBean.RewardPayResultBean) result;
            if (rewardResultBean != null) {
                // finish() after launching the detail page, so back does not land on this
                // already-paid order.
                ActivityUtil.startRewardDetailActivity(mContext, rewardResultBean.order_no, true, giftBean.name);
                finish();
            }
        }
    }
    //请求失败提示
    @Override
    public void onFailure(String tag, String code, String msg) {
        super.onFailure(tag, code, msg);
        // The toast appears only while AppConfig.isToken is false; super.onFailure runs first
        // either way.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }
    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            // The password dialog hands back the typed text as data. It is kept in payPassword for
            // doRequest and first checked on its own with the verify request.
            case R.id.dialog_pwd_edit_text:
                payPassword = (String) data;
                Map<String, Object> map = new HashMap<>();
                if (userInfoBean != null) {
                    map.put("auth_token", userInfoBean.auth_token);
                }
                map.put("pay_password", AESUtil.encrypt(payPassword));
                map.put("entry", 1);
                paymentPresenter.verifyPayPsw(mContext, "verify", map);
                break;

            // Button from publicDialog that opens the pay-password settings screen.
            case R.id.login_dialog_right:
                ActivityUtil.startActivity(mContext, SettingPayActivity.class);
                break;
            // Link in the password dialog that opens the verification screen.
            case R.id.dialog_pwd_forgot_password:
                ActivityUtil.startActivity(mContext, PayVerifyMsgActivity.class);
                break;
        }
    }
}
