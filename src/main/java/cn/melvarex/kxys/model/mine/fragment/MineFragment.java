/*
 * Shows the signed-in user's profile page. The header, counters and teacher section are filled
 * first from the locally stored user record. They are then refreshed by a profile request that
 * runs on every resume, on every pull-to-refresh and on RxBus code 1004. Results arrive in
 * onSuccess keyed by request code: "open" and "close" update the order-taking switch, and any
 * other code is treated as the profile result, which is merged into the stored user and written
 * back to the database. The openStatus field mirrors the switch, and all other taps open
 * activities, throttled to one per second.
 */
package cn.melvarex.kxys.model.mine.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.MineInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.mine.activity.balance.BalanceActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrderCenterActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrdersHistoryActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.FansActivity;
import cn.melvarex.kxys.model.mine.activity.user.AddServiceActivity;
import cn.melvarex.kxys.model.mine.activity.user.AttentionActivity;
import cn.melvarex.kxys.model.mine.activity.user.BlackListActivity;
import cn.melvarex.kxys.model.mine.activity.user.CouponActivity;
import cn.melvarex.kxys.model.mine.activity.user.HelpActivity;
import cn.melvarex.kxys.model.mine.activity.user.ShareFriendsActivity;
import cn.melvarex.kxys.model.mine.activity.user.UserInfoActivity;
import cn.melvarex.kxys.model.mine.presenter.OrderSettingPresenter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MyRefreshLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the pull-to-refresh listener and as the MyOnClickListener handed to PublicDialog, so the
 * dialog's button presses come back through onClick; both presenters are also given this fragment.
 */
public class MineFragment extends BaseFragment implements MyRefreshLayout.OnRefreshListener, MyOnClickListener {

    private TextView nameTv, attentionsTv, fansTv,
            blacksTv, signTv, alignmentTv, footTv,
            teacherInfoTv, orderSettingTv,orderStatusTv,editTv,
            couponTv,balanceTv,orderCenterTv,ordersHistoryTv,serviceTv,
            inviteTv,helpTv;
    private MyCircleImageView headImg;
    private ImageView settingImg,openOrderImg;//开始接单
    private View editLy, attentionLy, fansLy, blackListLy, lineView,
            teacherLy;
    /**
     * 刷新控件
     */
    public MyRefreshLayout myRefreshLayout;
    /**
     * Read once in init from UserInfoDaoManager and null when no user is stored; setData mutates
     * it and writes it back, and the click handlers read is_teacher, contract_status and users_id
     * from it.
     */
    private UserInfoBean userInfoBean;//用户信息Bean
    /**
     * Last profile response; stays null until the first successful profile result, and the
     * identity tap does nothing while it is null.
     */
    private MineInfoBean mineInfoBean;//个人信息Bean
    private UserInfoPresenter userInfoPresenter;
    private OrderSettingPresenter orderSettingPresenter;
    private PublicDialog publicDialog;
    /**
     * 1 means the switch shows "on", 0 means "off"; set from serve_status in setData, from the
     * open/close results and from RxBus code 1017, and it decides whether a switch tap closes
     * directly or asks before opening.
     */
    private int openStatus=0;//默认关闭接单


    @Override
    public void onFailure(String requestCode, String code, String errorMsg) {
        super.onFailure(requestCode, code, errorMsg);
        // Runs for every failed request code, including "open" and "close", so the refresh
        // indicator is stopped whichever request failed.
        myRefreshLayout.setRefreshFinished();
        // The error text is only shown when AppConfig.isToken is false.
        if (!AppConfig.isToken){
            ToastUtil.showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String requestCode, Object obj) {
        // The label shows the action the next tap would take: after a successful open it reads
        // "关闭接单", after a close it reads "开始接单".
        if (requestCode.equals("open")){
            openStatus=1;
            openOrderImg.setBackgroundResource(R.mipmap.switch_btn_pre);
            orderStatusTv.setText("关闭接单");
        }else if(requestCode.equals("close")){
            openStatus=0;
            openOrderImg.setBackgroundResource(R.mipmap.switch_btn_nor);
            orderStatusTv.setText("开始接单");
        }else {
            // Only the profile branch stops the refresh indicator; open/close successes leave it
            // as it is.
            myRefreshLayout.setRefreshFinished();
            // Every request code other than "open" and "close" is assumed to carry a MineInfoBean.
            mineInfoBean = (MineInfoBean) obj;
            if (mineInfoBean != null) {
                setData(mineInfoBean);
            }
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) rootView.findViewById(R.id.public_refresh_view);//刷新控件
        headImg = (MyCircleImageView) rootView.findViewById(R.id.mine_head);//头像
        editLy = rootView.findViewById(R.id.mine_head_ly);//编辑ly
        settingImg = rootView.findViewById(R.id.mine_setting_ly);//设置
        editTv = (TextView) rootView.findViewById(R.id.mine_edit);//编辑
        nameTv = (TextView) rootView.findViewById(R.id.mine_name);

        attentionLy=rootView.findViewById(R.id.mine_attention_ly);//关注ly
        fansLy = rootView.findViewById(R.id.mine_fans_ly);//粉丝ly
        blackListLy = rootView.findViewById(R.id.mine_black_ly);//黑名单ly

        attentionsTv = (TextView) rootView.findViewById(R.id.mine_attention_num);//关注数量
        fansTv = (TextView) rootView.findViewById(R.id.mine_fans_num);//粉丝数量
        blacksTv = (TextView) rootView.findViewById(R.id.mine_black_num);//黑名单数量

        lineView = rootView.findViewById(R.id.mine_line);

        teacherLy = rootView.findViewById(R.id.mine_teacher_ly);//老师ly
        teacherInfoTv = (TextView) rootView.findViewById(R.id.mine_master_info);//我的身份（大师认证\申请大师）
        orderSettingTv = (TextView) rootView.findViewById(R.id.mine_orders_set);//接单设置
        ordersHistoryTv = rootView.findViewById(R.id.mine_orders_history);//历史订单
        openOrderImg = (ImageView) rootView.findViewById(R.id.mine_open_order);//我的接单当前开始接单
        orderStatusTv = rootView.findViewById(R.id.mine_open_order_say);//开始接单

        couponTv = rootView.findViewById(R.id.mine_coupon);//优惠券
        balanceTv = rootView.findViewById(R.id.mine_balance);//我的消费(余额)
        orderCenterTv = rootView.findViewById(R.id.mine_order_center);//订单中心
        signTv = (TextView) rootView.findViewById(R.id.mine_sign);//签约说明
        alignmentTv = (TextView) rootView.findViewById(R.id.mine_alignment);//添加服务
        serviceTv = rootView.findViewById(R.id.mine_service);//在线客服
        footTv = (TextView) rootView.findViewById(R.id.mine_foot);//我的足记
        inviteTv = rootView.findViewById(R.id.mine_invite);//我的邀请
        helpTv = (TextView) rootView.findViewById(R.id.mine_help);//帮助反馈



        // init must follow all the findViewById calls because it writes to headImg, nameTv and the
        // teacher views; initListener comes last since its handlers use publicDialog and
        // openStatus set up here.
        init();
        initListener();//界面点击事件
    }

    private void init() {
        // Passing this as the listener is what routes the dialog's right button into onClick and
        // from there to openReceive.
        publicDialog = new PublicDialog(mContext, this, 12);//公共dialog
        myRefreshLayout.setOnRefreshListener(this);//刷新监听
        myRefreshLayout.setIsBottom(true);
        userInfoPresenter = new UserInfoPresenter(this);
        orderSettingPresenter = new OrderSettingPresenter(this);

        // May return null; every branch below checks for that before reading the record.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        // A locally saved head_uri preference takes precedence over the stored avatar URL; Glide
        // loads the URL only when no saved URI exists and a user record is present.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtil.getInstance().get("head_uri", ""))) {
            headImg.setImageURI((String) SharedPreferencesUtil.getInstance().get("head_uri", ""));
        } else {
            if (userInfoBean!=null){
                GlideImageLoader.getInstance().loadImageOptions(userInfoBean.getAvatar(), headImg);
            }
        }
        if (userInfoBean != null) {
            // Falls back to the mobile number when the nickname is empty.
            if (!TextUtils.isEmpty(userInfoBean.nickname)) {
                nameTv.setText(userInfoBean.nickname);
            } else {
                nameTv.setText(userInfoBean.mobile);
            }
        }
        // The teacher section, divider line and fans row are shown only for is_teacher 2 together
        // with contract_status 20; for example is_teacher 2 with contract_status 10 hides all
        // three, as does a missing user record.
        if (userInfoBean != null && userInfoBean.is_teacher == 2 && userInfoBean.contract_status == 20) {
            //已认证
            teacherLy.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            fansLy.setVisibility(View.VISIBLE);
        } else {
            //未申请/审核
            teacherLy.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            fansLy.setVisibility(View.GONE);
        }
    }


    /**
     * Merges the server profile into the stored user, persists it, then refreshes the views, so
     * the next init starts from these values.
     */
    private void setData(MineInfoBean mineItem) {
        if (mineItem != null) {
            if (userInfoBean.is_teacher != mineItem.is_teacher) {
                userInfoBean.is_teacher = mineItem.is_teacher;
            }
            userInfoBean.is_shop=mineItem.is_shop;
            userInfoBean.contract_status=mineItem.contract_status;
            userInfoBean.nickname=mineItem.nickname;
            userInfoBean.age=mineItem.age;
            userInfoBean.introduction=mineItem.introduction;
            userInfoBean.signature=mineItem.signature;
            // Writes the merged record back to the database so that init and other screens reading
            // UserInfoDaoManager see the fresh fields.
            UserInfoDaoManager.getInstance().update(userInfoBean);

            // Re-checks the same is_teacher 2 / contract_status 20 rule as init, now against fresh
            // data, and syncs openStatus from serve_status only when the section is shown.
            if (mineItem.is_teacher == 2 && mineItem.contract_status == 20) {
                //已认证，判断接单状态
                if (mineItem.serve_status.equals("1")) {
                    openStatus=1;
                    openOrderImg.setBackgroundResource(R.mipmap.switch_btn_pre);//开始接单
                } else {
                    openStatus=0;
                    openOrderImg.setBackgroundResource(R.mipmap.switch_btn_nor);
                }
                teacherLy.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                fansLy.setVisibility(View.VISIBLE);
            } else {
                //未申请/审核
                teacherLy.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                fansLy.setVisibility(View.GONE);
            }
            // Each counter is overwritten only when the response has a non-empty value, so an
            // empty field leaves the previously shown number in place.
            if (!TextUtils.isEmpty(mineItem.concern_total)) {
                attentionsTv.setText(mineItem.concern_total);
            }
            if (!TextUtils.isEmpty(mineItem.fans_total)) {
                fansTv.setText(mineItem.fans_total);
            }
            if (!TextUtils.isEmpty(mineItem.black_total)) {
                blacksTv.setText(mineItem.black_total);
            }
            // Same nickname-or-mobile fallback as init, but taken from the response.
            if (!TextUtils.isEmpty(mineItem.nickname)) {
                nameTv.setText(mineItem.nickname);
            }else {
                nameTv.setText(mineItem.mobile);
            }
        }
    }

    /**
     * Each view is wired through RxView.clicks with throttleFirst(1, SECONDS): the first click in
     * a one-second window passes and later ones are dropped, so a double tap cannot open the same
     * screen twice.
     */
    private void initListener() {
        /**
         * 头像
         */
        RxView.clicks(headImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Tapping the avatar only acts for the is_teacher 2 / contract_status 20
                // combination, opening that user's teacher page; otherwise it does nothing.
                if (userInfoBean.is_teacher == 2 && userInfoBean.contract_status == 20) {
                    ActivityUtil.startTeacherInfoActivity(mContext, userInfoBean.users_id);
                }
            }
        });
        /**
         * 添加服务
         */
        RxView.clicks(alignmentTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, AddServiceActivity.class);
            }
        });
        /**
         * 关注
         */
        RxView.clicks(attentionLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, AttentionActivity.class);
            }
        });
        /**
         * 粉丝
         */
        RxView.clicks(fansLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, FansActivity.class);
            }
        });
        /**
         * 黑名单
         */
        RxView.clicks(blackListLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, BlackListActivity.class);
            }
        });
        /**
         * 优惠券
         */
        RxView.clicks(couponTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, CouponActivity.class);
            }
        });
        /**
         * 我的消费(余额)
         */
        RxView.clicks(balanceTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, BalanceActivity.class);
            }
        });
        /**
         * 设置
         */
        RxView.clicks(settingImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, SettingActivity.class);
            }
        });
        /**
         * 我的身份（大师认证\申请大师）
         */
        RxView.clicks(teacherInfoTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Ignored until the first profile result has arrived. Contract status 0 or 50
                // leads to the camera permission and QR scanner; any other status, for example 20,
                // opens the review-status screen.
                if (mineInfoBean != null) {
                    if (mineInfoBean.contract_status == 0 || mineInfoBean.contract_status == 50) {
                        requestCameraPermissions();//扫描体验码
                    } else {
                        ActivityUtil.startReviewStatusActivity(mContext);
                    }
                }
            }
        });
        /**
         * 我的邀请
         */
        RxView.clicks(inviteTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, ShareFriendsActivity.class);
            }
        });
        /**
         * 历史订单
         */
        RxView.clicks(ordersHistoryTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, OrdersHistoryActivity.class);
            }
        });
        /**
         * 订单中心
         */
        RxView.clicks(orderCenterTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, OrderCenterActivity.class);
            }
        });
        /**
         * 编辑
         */
        RxView.clicks(editTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, UserInfoActivity.class);
            }
        });
        /**
         * 编辑
         */
        RxView.clicks(editLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The header area opens the teacher page with the user's own users_id for the
                // is_teacher 2 / contract_status 20 case, and the user-info edit screen in every
                // other case.
                if (userInfoBean.is_teacher == 2 && userInfoBean.contract_status == 20) {
                    ActivityUtil.startTeacherInfoActivity(mContext, userInfoBean.users_id);
                }else {
                    ActivityUtil.startActivity(mContext, UserInfoActivity.class);
                }

            }
        });
        /**
         * 帮助反馈
         */
        RxView.clicks(helpTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, HelpActivity.class);
            }
        });
        /**
         * 在线客服
         */
        RxView.clicks(serviceTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The page URL is AppConfig.onlineUrl followed by users_id,
                // "/app_type/Android/version/", the app version name and "/info/客服中心"; for
                // users_id 7 and version 1.2.0 it ends in
                // "7/app_type/Android/version/1.2.0/info/客服中心".
                ActivityUtil.startWebViewActivity(mContext,AppConfig.onlineUrl+userInfoBean.users_id+"/app_type/Android/version/"+ SystemUtil.getAppVersionName(mContext)+"/info/客服中心","在线客服");

            }
        });
        // Both this and the sign tap below only show a toast and open nothing.
        RxView.clicks(footTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtil.showToast("敬请期待");
            }
        });
        /**
         * 签约说明
         */
        RxView.clicks(signTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtil.showToast("敬请期待");
            }
        });
        /**
         * 开始接单
         */
        RxView.clicks(openOrderImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Turning off is sent straight away without confirmation, while turning on first
                // shows the dialog; the open request is sent only after its right button reaches
                // onClick.
                if (openStatus==1){
                    //关闭接单
                    closeReceive();
                }else {
                    //点击弹框开始接单
                    publicDialog.showDialog();
                }
            }
        });
    }



    /**
     * 预约师获取个人信息
     */
    private void doRequest(boolean isShade) {
        // The user's auth_token is sent with the request. The empty string and false are passed
        // unchanged from every caller. Without a stored user there is nothing to fetch.
        if (userInfoBean == null) {
            return;
        }
        // onSuccess treats any request code other than "open" and "close" as this profile result
        // and passes it to setData.
        userInfoPresenter.getMyHome(isShade, mContext, "", userInfoBean.auth_token);
    }

    private void openReceive(){
        // The auth_token key is added only when a user record exists; serve_status "1" is what
        // distinguishes this request from closeReceive.
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        //  1：开启接单；0:停止接单
        map.put("serve_status", "1");
        // The "open" code is what onSuccess matches to switch the icon and label to the on state.
        orderSettingPresenter.openReceive("open",map);
    }
    private void closeReceive(){
        // Same request as openReceive, but with serve_status "0" and the "close" request code,
        // which onSuccess maps to the off state.
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        //  1：开启接单；0:停止接单
        map.put("serve_status", "0");
        orderSettingPresenter.openReceive("close",map);
    }
    /**
     * 请求相机权限
     */
    private void requestCameraPermissions() {
        // Runtime permission prompts exist only from API 23 (M) on; on older versions the camera
        // permission is granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((MainActivity) getActivity()).rxPermissions.requestEach(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(@NonNull Permission permission) throws Exception {
                            if (permission.granted) {
                                ActivityUtil.startActivity(mContext, QRScannerActivity.class);
                            } else {
                                // On denial no scanner is opened; only the permission_camera
                                // message is shown.
                                ToastUtil.showToast(R.string.permission_camera);
                            }
                        }
                    });
        } else {
            ActivityUtil.startActivity(mContext, QRScannerActivity.class);
        }
    }


    /**
     * Load-more does nothing here; only pull-to-refresh triggers a request.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Re-fetches the whole profile, and onSuccess or onFailure stops the indicator.
        doRequest(false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("我的Resume");
        // Re-fetches on every resume so that changes made in screens opened from here appear on
        // return.
        doRequest(false);
    }

    /**
     * RxBus接收 完善信息
     */
    @Subscribe(code = 1004, threadMode = ThreadMode.MAIN)
    public void updateUi() {
        // Code 1004 triggers a full profile re-fetch rather than a local update.
        doRequest(false);
    }

    /**
     * RxBus接收 修改用户昵称
     */
    @Subscribe(code = 1002, threadMode = ThreadMode.MAIN)
    public void updateName(String name) {
        // Updates only the label; the stored user record is not changed here and catches up on the
        // next profile result.
        nameTv.setText(name);
    }

    /**
     * RxBus接收 修改用户头像
     */
    @Subscribe(code = 1000, threadMode = ThreadMode.MAIN)
    public void updateHead() {
        if (SharedPreferencesUtil.getInstance().get("head_uri", "") != null) {
            // Reloads the avatar from the same head_uri preference that init prefers over the
            // stored avatar URL.
            headImg.setImageURI((String) SharedPreferencesUtil.getInstance().get("head_uri", ""));
        }
    }

    /**
     * RxBus接收 接单变更
     */
    @Subscribe(code = 1017, threadMode = ThreadMode.MAIN)
    public void updateOrdersStatus(String msg) {
        // "0" sets the switch off and "1" sets it on; any other string is ignored. Only openStatus
        // and the icon change here.
        if (msg.equals("0")){
            //否
            openStatus=0;
            openOrderImg.setBackgroundResource(R.mipmap.switch_btn_nor);
        }else if (msg.equals("1")){
            //是
            openStatus=1;
            openOrderImg.setBackgroundResource(R.mipmap.switch_btn_pre);
        }
    }

    @Override
    public void onClick(int id, Object object) {
        // Only the dialog's right button does anything: it sends the open request, and all other
        // ids are ignored.
        if (id==R.id.login_dialog_right){
            //打开接单
            openReceive();
        }
    }
}
