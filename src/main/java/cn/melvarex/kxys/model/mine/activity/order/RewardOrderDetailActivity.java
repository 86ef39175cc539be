/*
 * Shows a finished tip order. It fetches the order's details by the id passed in the Intent and
 * fills the labels in onSuccess. For each recognized gift name it plays a matching GIF in giftImg
 * and posts message 100 after a delay chosen per gift; the Handler hides the image when that
 * message arrives. When the "main" extra is true, both the title bar's back image and the back key
 * open MainActivity before finishing. Pull-to-refresh sends the same request without a loading
 * dialog.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.teacher.RewardFinishBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.OrderPresenter;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class RewardOrderDetailActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {
    private MyRefreshLayout myRefreshLayout;
    private TitleBar titleBar;
    private MyCircleImageView headImg;//头像
    private TextView teacherNameTv, rewardMoneyTv, rewardNoTv, rewardTimeTv, giftNameTv, giftNumTv, giftPriceTv, couponMoneyTv, allMoneyTv;
    //订单基本信息
    private String order_id, giftName;
    /**
     * From the "main" extra; when true, leaving this screen opens MainActivity.
     */
    private boolean isMain;
    private OrderPresenter orderPresenter;
    private RewardFinishBean rewardFinishBean;
    private UserInfoBean userInfoBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_reward_order_status;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        titleBar = findViewById(R.id.title_bar);
        headImg = findViewById(R.id.reward_finish_head);
        teacherNameTv = findViewById(R.id.reward_finish_name);
        rewardMoneyTv = findViewById(R.id.reward_finish_money);
        rewardNoTv = findViewById(R.id.reward_finish_no);
        rewardTimeTv = findViewById(R.id.reward_finish_time);
        giftNameTv = findViewById(R.id.reward_finish_gift_name);
        giftNumTv = findViewById(R.id.reward_finish_num);
        giftPriceTv = findViewById(R.id.reward_finish_price);
        couponMoneyTv = findViewById(R.id.reward_finish_coupon);
        allMoneyTv = findViewById(R.id.reward_finish_all_money);
        // giftImg is declared further down, next to the Handler that hides it.
        giftImg = findViewById(R.id.reward_order_gift);
    }

    @Override
    public void initData() {
        myRefreshLayout.setOnRefreshListener(this);
        myRefreshLayout.setIsBottom(true);
        titleBar.init(this);
        titleBar.setTitle("打赏成功");
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("reward_result");
            isMain = intent.getBooleanExtra("main", false);
            giftName = intent.getStringExtra("name");
            // Each known name loads its own GIF and schedules message 100 after its delay in
            // milliseconds, from 2500 up to 5000. An empty or unrecognized name loads nothing and
            // schedules nothing, so giftImg keeps its layout state.
            if (!TextUtils.isEmpty(giftName)) {
                if (giftName.equals("爱你冲天")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.love_you, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 2500);
                } else if (giftName.equals("棒棒糖")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.sweet, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 2500);
                } else if (giftName.equals("告白气球")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.ball, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 2500);
                } else if (giftName.equals("浪漫秋千")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.swing, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 5000);
                } else if (giftName.equals("恋爱烟花")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.fireworks, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 3500);
                } else if (giftName.equals("梦幻城堡")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.city, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 5000);
                } else if (giftName.equals("私人飞机")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.fly, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 4000);
                } else if (giftName.equals("甜蜜爱心")) {
                    GlideImageLoader.getInstance().loadImageGif(R.mipmap.sweet_love, giftImg, 2);
                    mHandler.sendEmptyMessageDelayed(100, 3000);
                }
            }
        }
        // Replaces the title bar's back action only in the isMain case; otherwise its default set
        // in titleBar.init stays.
        if (isMain) {
            titleBar.getImgLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity(mContext, MainActivity.class);
                    finish();
                }
            });
        }
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        orderPresenter = new OrderPresenter(this);
        // The first load passes true; pull-to-refresh passes false.
        doRequest(true);
    }

    //通过handle去隐藏礼物gif
    private ImageView giftImg;
    /**
     * Made without a Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may change giftImg's visibility.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 100 is the only message posted, one per recognized gift.
            if (msg.what == 100) {
                giftImg.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initListener() {
        titleBar.setRightImg(R.mipmap.order_service, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfoBean != null) {
                    // Opens the online service page at AppConfig.onlineUrl plus the user id;
                    // nothing happens when no user is stored.
                    ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id, "在线客服");
                }
            }
        });
    }

    /**
     * Sends nothing when order_id is empty. The tag is an empty string because onSuccess does not
     * check it.
     */
    private void doRequest(boolean isDialog) {
        if (!TextUtils.isEmpty(order_id)) {
            Map<String, Object> map = new HashMap<>();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("id", order_id);
            orderPresenter.rewardFinish(isDialog, "", map);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Stops the refresh indicator for every response, whether it came from the first load or a
        // pull.
        myRefreshLayout.setRefreshFinished();
        rewardFinishBean = (RewardFinishBean) result;
        if (rewardFinishBean != null) {
            if (rewardFinishBean.teacher_info != null) {
                // When the order's teacher id equals the current user's id, the header shows the
                // tipping user from public_info instead of the teacher.
                if (userInfoBean != null && rewardFinishBean.teacher_info.id == userInfoBean.users_id) {
                    GlideImageLoader.getInstance().loadImageOptions(rewardFinishBean.public_info.avatar, headImg);
                    teacherNameTv.setText("打赏用户：" + rewardFinishBean.public_info.nickname);
                } else {
                    GlideImageLoader.getInstance().loadImageOptions(rewardFinishBean.teacher_info.avatar, headImg);
                    teacherNameTv.setText("打赏技师：" + rewardFinishBean.teacher_info.nickname);
                }
            }
            // Amounts are shown as the server returns them, with no rounding here.
            rewardMoneyTv.setText(getString(R.string.main_money_symbol) + rewardFinishBean.pay_price);
            rewardNoTv.setText("打赏订单编号：" + rewardFinishBean.order_no);
            rewardTimeTv.setText("交易时间：" + rewardFinishBean.pay_time);
            giftNameTv.setText(rewardFinishBean.product_name);
            giftNumTv.setText(rewardFinishBean.reward_num + "");
            giftPriceTv.setText(getString(R.string.main_money_symbol) + rewardFinishBean.reward_price + "元");
            couponMoneyTv.setText("-" + rewardFinishBean.discount_fee + "元");
            allMoneyTv.setText(rewardFinishBean.pay_price + "元");
        }
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Ends the refresh indicator before the base handling and the optional toast.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, code, msg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullRefresh() {
        // With no id doRequest sends nothing, so no callback would end the refresh; it is ended
        // here.
        if (TextUtils.isEmpty(order_id)) {
            myRefreshLayout.setRefreshFinished();
        }
        doRequest(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to ACTION_DOWN of the back key, opening MainActivity first when isMain, and
        // still passes the event to super afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isMain) {
                ActivityUtil.startActivity(mContext, MainActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
