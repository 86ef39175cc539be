/*
 * Hosts the four bottom tabs, plus app-wide reactions that need a running screen. initView
 * attaches one fragment per tab, reusing any the FragmentManager restored, and showTab switches
 * tabs by hiding and showing them. initData builds the dialog, registers the exit_login receiver,
 * creates the location presenter, starts the settings request and applies any "main" extra;
 * onNewIntent applies that extra again for later intents. RxBus subscriptions handle logout, push
 * toasts, order pushes and location uploads. backToLogin is the common route out to LoginActivity.
 */
package cn.melvarex.kxys.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.fragment.FindFragment;
import cn.melvarex.kxys.model.home.fragment.HomeFragment;
import cn.melvarex.kxys.model.home.presenter.UpLoadLocationPresenter;
import cn.melvarex.kxys.model.message.fragment.MessageFragment;
import cn.melvarex.kxys.model.mine.fragment.MineFragment;
import cn.melvarex.kxys.ui.presenter.GlobelSettingP;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页面：首页、发现、消息、我的四个标签
 * <p>
 * Tabs are shown and hidden, never replaced, so HomeFragment keeps its view (its onDestroyView
 * clears the stored location). At start it loads the global settings; it uploads the location
 * after each fix, and handles the push events (RxBus) and the "exit_login" broadcast of
 * MyJPushReceiver.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MyOnClickListener {

    /**
     * Index 0 to 3 are home, find, message and mine, in the same order as tabs, which onClick and
     * showTab rely on.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;
    private PublicDialog exitLoginDialog;
    private UpLoadLocationPresenter upLoadLocationPresenter;

    /**
     * type "1": 账号在其他设备登录（确认后重新登录）；"2": 账号被冻结（提示后回到登录页）
     */
    private final BroadcastReceiver exitLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any type other than "2", including a missing one, shows the confirmation dialog
            // instead.
            if ("2".equals(intent.getStringExtra("type"))) {
                ToastUtil.showToast(intent.getStringExtra("content"));
                backToLogin();
            } else {
                // exitLoginDialog is created in initData before the receiver is registered, so it
                // exists by the time a broadcast arrives.
                exitLoginDialog.showDialog();
            }
        }
    };

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabs = new TextView[]{findViewById(R.id.main_home), findViewById(R.id.main_find),
                findViewById(R.id.main_msg), findViewById(R.id.main_mine)};
        fragments[0] = new HomeFragment();
        fragments[1] = new FindFragment();
        fragments[2] = new MessageFragment();
        fragments[3] = new MineFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After the activity is recreated, the FragmentManager has already re-added the
            // fragments saved under these tags. Reusing them, and dropping the new instances,
            // prevents a second, overlapping copy of each tab.
            Fragment old = getSupportFragmentManager().findFragmentByTag("main_tab" + i);
            if (old != null) {
                fragments[i] = old;
                ft.hide(old);
            } else {
                ft.add(R.id.main_content, fragments[i], "main_tab" + i).hide(fragments[i]);
            }
        }
        // commitNow attaches every fragment before showTab begins its own transaction.
        ft.commitNow();
        showTab(0);
    }

    @Override
    public void initData() {
        // Presses on this dialog's buttons come back through onClick(int, Object).
        exitLoginDialog = new PublicDialog(this, this, 2);
        exitLoginDialog.setBackInvalid();
        // Registered only after the dialog exists, and unregistered in onDestroy.
        registerReceiver(exitLoginReceiver, new IntentFilter("exit_login"));
        upLoadLocationPresenter = new UpLoadLocationPresenter(this);
        //全局设置
        new GlobelSettingP().getGlobelSettingReq(false, this, "globalSetting");
        readMainExtra(getIntent());
    }

    @Override
    public void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        readMainExtra(intent);
    }

    /**
     * "main" = 11 (再来一单、使用优惠券) returns to the home tab to order.
     */
    private void readMainExtra(Intent intent) {
        // A missing extra reads as 0 and leaves the current tab unchanged.
        if (intent.getIntExtra(ActivityUtil.EXTRA_MAIN, 0) == 11) {
            showTab(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(exitLoginReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(int id, Object data) {
        // Only the dialog's right button logs out; any other id is ignored.
        if (id == R.id.login_dialog_right) {
            backToLogin();
        }
    }

    /**
     * 回到登录页，并像退出登录一样清除登录信息（删除用户、is_login 置 false、退出环信），
     * 再次启动时打开登录页
     */
    private void backToLogin() {
        // Clears the stored user, the is_login flag and the chat login before opening
        // LoginActivity. finish then removes this screen.
        UserInfoDaoManager.getInstance().delete();
        SharedPreferencesUtil.getInstance().put("is_login", false);
        Message message = new Message();
        message.what = 2;
        // The handler's handleMessage is called directly on this thread, not posted to a queue.
        new ESLoginHandler(mContext).handleMessage(message);
        ActivityUtil.startActivity(mContext, LoginActivity.class);
        finish();
    }

    /**
     * RxBus 退出登录
     */
    @Subscribe(code = 1003, threadMode = ThreadMode.MAIN)
    public void logout() {
        finish();
    }

    /**
     * RxBus 推送通知的内容
     */
    @Subscribe(code = 1010, threadMode = ThreadMode.MAIN)
    public void pushAlert(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * RxBus 已开始服务、服务完成、新续钟订单：打开该订单（推送的订单id）
     */
    @Subscribe(code = 1012, threadMode = ThreadMode.MAIN)
    public void serviceStarted(String orderId) {
        ActivityUtil.startOrderDetailActivity(mContext, orderId);
    }

    @Subscribe(code = 1013, threadMode = ThreadMode.MAIN)
    public void serviceFinished(String orderId) {
        ActivityUtil.startOrderDetailActivity(mContext, orderId);
    }

    @Subscribe(code = 10122, threadMode = ThreadMode.MAIN)
    public void continueOrder(String orderId) {
        ActivityUtil.startOrderDetailActivity(mContext, orderId);
    }

    /**
     * RxBus 首页定位成功：上传位置，认证技师再按所在城市自动更换经纪人
     */
    @Subscribe(code = 1019, threadMode = ThreadMode.MAIN)
    public void upLoadLocation() {
        UserInfoBean user = UserInfoDaoManager.getInstance().getUserInfo();
        // Nothing is sent without a stored user or while either coordinate is still 0, e.g. before
        // the first location fix.
        if (user == null || AppConfig.lat == 0 || AppConfig.lon == 0) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("auth_token", user.auth_token);
        map.put("place_lng", AppConfig.lon + "");
        map.put("place_lat", AppConfig.lat + "");
        // The city falls back to "" when none has been saved.
        map.put("city_name", (String) SharedPreferencesUtil.getInstance().get("location_city", ""));
        upLoadLocationPresenter.doRequest("location", map);
        // The same map is sent to autoChangeAgent, but only when is_teacher is 2 and
        // contract_status is 20.
        if (user.is_teacher == 2 && user.contract_status == 20) {
            upLoadLocationPresenter.autoChangeAgent("agent", map);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity to find its index in tabs.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    public void showTab(int index) {
        // Selecting the tab already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        // commitAllowingStateLoss lets this run after state has been saved, e.g. from onNewIntent
        // through readMainExtra. The switch may then be lost if the activity is recreated.
        ft.show(fragments[index]).commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // The chosen tab turns color_main and every other tab color_666666.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_main : R.color.color_666666));
        }
        // Updated last, so the hide above still uses the previous index.
        current = index;
    }
}
