/*
 * Emergency-help screen for an order: it loads the contact details for the order id taken from the
 * intent and shows them in three labels. Tapping the agent button dials the agent's number and
 * also sends a notify request. Both requests go through CallHelpPresenter with the tags "callInfo"
 * and "agent", and onSuccess uses the tag to decide whether to fill the labels or show the
 * SMS-sent toast. Pull-to-refresh reloads the details, and load-more is disabled from the start.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.teacher.CallHelpBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.CallHelpPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CallHelpActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {

    private String orderId;
    private CallHelpPresenter callHelpPresenter;
    private UserInfoBean userInfoBean;
    /**
     * Stays null until a "callInfo" reply arrives; the agent button dials only once it is set.
     */
    private CallHelpBean callHelpBean;


    private TitleBar titleBar;
    private TextView nameTv;
    private TextView userTv;
    private TextView addressTv;
    public MyRefreshLayout myRefreshLayout;
    private TextView callAgentTv;


    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_call_help;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        nameTv = (TextView) findViewById(R.id.call_name);
        userTv = (TextView) findViewById(R.id.call_user);
        addressTv = (TextView) findViewById(R.id.call_address);
        callAgentTv = (TextView) findViewById(R.id.call_agent);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("紧急求助");
        /*处理intent数据*/
        orderId = getIntent().getStringExtra("order_no");

        callHelpPresenter = new CallHelpPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        myRefreshLayout.setOnRefreshListener(this);
        // Marks the list as already at the bottom, so only pull-to-refresh is active on this
        // single-record screen.
        myRefreshLayout.setIsBottom(true);
        requestCallInfo(true);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void initListener() {
        // Opens the online support page with the user's users_id appended to AppConfig.onlineUrl;
        // it does nothing when no user is stored.
        titleBar.setRightImg(R.mipmap.order_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoBean != null) {
                    ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id, "在线客服");
                }
            }
        });

        RxView.clicks(callAgentTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Dialing waits for the loaded agent number, but the notify request below
                        // is sent on every tap that gets past the throttle, even before the
                        // details have loaded.
                        if (callHelpBean != null) {
                            callPhonePermissions(callHelpBean.teacher_agent_mobile);
                        }
                        //通知
                        callToAgent();
                    }
                });
    }

    @Override
    public void onFailure(String requestCode, String errorCode, String errorMsg) {
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String requestCode, Object o) {
        myRefreshLayout.setRefreshFinished();
        // Routes by the tag given to the presenter: "callInfo" fills the labels, and "agent"
        // confirms the SMS notice.
        if (requestCode.equals("callInfo")) {
            callHelpBean = (CallHelpBean) o;
            if (callHelpBean != null) {
                nameTv.setText(callHelpBean.teacher_name);
                userTv.setText(callHelpBean.public_name);
                addressTv.setText(callHelpBean.address);
            }
        } else if (requestCode.equals("agent")) {
            ToastUtil.showToast("已短信通知紧急联系人");
        }
    }

    @Override
    public void onPullRefresh() {
        requestCallInfo(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reads auth_token straight from userInfoBean, so a stored user must exist; isShow controls
     * the progress dialog, true only for the first load.
     */
    private void requestCallInfo(boolean isShow) {
        Map<String, Object> map = new HashMap<>();
        map.put("auth_token", userInfoBean.auth_token);
        map.put("order_id", "" + orderId);
        callHelpPresenter.getCallInfo(isShow, "callInfo", map);
    }

    /**
     * Uses the same auth_token precondition as requestCallInfo; it never shows a dialog, and its
     * reply is tagged "agent".
     */
    private void callToAgent() {
        Map<String, Object> map = new HashMap<>();
        map.put("auth_token", userInfoBean.auth_token);
        map.put("order_id", "" + orderId);
        callHelpPresenter.callToAgent(false, "agent", map);
    }

    /**
     * On Android 6.0 and above, CALL_PHONE is asked for at runtime through the inherited
     * rxPermissions and the call is placed only if it is granted, otherwise a toast explains why.
     * Below 6.0 the permission is granted at install, so the call goes straight out. ACTION_CALL
     * dials at once, with no confirmation from the dialer.
     */
    private void callPhonePermissions(final String telPhone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = new String[]
                    {Manifest.permission.CALL_PHONE};
            rxPermissions
                    .request(permission)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(R.string.permission_tel);
                            }
                        }
                    });
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone)));
        }
    }
}
