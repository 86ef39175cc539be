/*
 * Handles push-library broadcasts by action string. It stores the device registration id, forces a
 * logout when the server pushes a login-elsewhere or ban message, and turns received notifications
 * into RxBus events. The logout cases clear the "is_login" flag, delete the stored user and
 * broadcast "exit_login" with a type and the message text for a listener to act on. For
 * notifications sent to a technician, receiveNotification may schedule requestReceive ten seconds
 * later; requestReceive posts the order id to the server and, on code "0", sends the same refresh
 * event that the notification path uses.
 */
package cn.melvarex.kxys.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.GlobleBeanManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;
import cn.melvarex.kxys.ui.activity.SplashActivity;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;

import gorden.rxbus2.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 极光推送自定义广播
 */
public class MyJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        //接收推送的唯一设备编码
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // The registration id is saved under "uuid" and overwrites any earlier value.
            String uuid = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            SharedPreferencesUtil.getInstance().put("uuid",uuid);

        }
        //接收推送过来的自定义消息
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            String messageType=bundle.getString("cn.jpush.android.CONTENT_TYPE");
            String msg=bundle.getString("cn.jpush.android.MESSAGE");
            //服务器推送的消息类型：loginType表示其他地方登录  forbiddenType表示账号被冻结
            //其他用户在其他手机上登陆
            if(TextUtils.equals("loginType",messageType)){
                // Local login state is only cleared when the flag says the user is logged in, so a
                // repeated push for an already logged-out user skips the delete but still sends
                // the broadcast.
                if((Boolean) SharedPreferencesUtil.getInstance().get("is_login",false)){
                    SharedPreferencesUtil.getInstance().put("is_login", false);
                    UserInfoDaoManager userInfoDaoManager = new UserInfoDaoManager(HappyApplication.getInstance());
                    userInfoDaoManager.delete();
                }
                Message message=new Message();
                message.what=2;
                // Type "1" marks a login on another device; "content" carries the pushed message
                // text so the listener can show it.
                Intent intentBC = new Intent("exit_login");
                intentBC.putExtra("type", "1");
                intentBC.putExtra("content", msg);
                context.sendBroadcast(intentBC);

                //用户被封号
            }else if(TextUtils.equals("forbiddenType",messageType)){
                if((Boolean) SharedPreferencesUtil.getInstance().get("is_login",false)){
                    SharedPreferencesUtil.getInstance().put("is_login", false);
                    UserInfoDaoManager userInfoDaoManager = new UserInfoDaoManager(HappyApplication.getInstance());
                    userInfoDaoManager.delete();
                }
                // Same clearing as the login case, but type "2" marks the account as banned.
                Intent intentBCi = new Intent("exit_login");
                intentBCi.putExtra("type", "2");
                intentBCi.putExtra("content", msg);
                context.sendBroadcast(intentBCi);
            }else if(TextUtils.equals("newOrderType",messageType)){
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            openNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            receiveNotification(context, bundle);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
        }
    }
    /**
     * 获取到通知进行处理
     */
    private void receiveNotification(Context context, Bundle bundle) {
        // The ALERT text is forwarded on event 1010 before any JSON parsing, so it is sent even
        // when the EXTRA string below fails to parse.
        String mMessage = bundle.getString("cn.jpush.android.ALERT");
        String mExtras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtil.e("激光发送通知内容=" + mExtras);
        if(!TextUtils.isEmpty(mMessage)) {
            RxBus.get().send(1010, mMessage);
        }
        try {
            // A null or malformed EXTRA string makes JSONObject throw; the catch at the end logs
            // the error and none of the events below are sent. optString returns "" for absent
            // keys, so the equals checks below never see null.
            JSONObject extrasJson = new JSONObject(mExtras);
            String mOrderId = extrasJson.optString("order_id");
            final String title=extrasJson.optString("msg_title");
            String toUserType = extrasJson.optString("to_user_type");//tech:发给技师订单消息
            String mMsgType = extrasJson.optString("msg_type");
            // link_data is a JSON string nested inside the extras. A missing key defaults to "{}",
            // so linkData becomes an empty object and optInt returns 0.
            JSONObject linkData = new JSONObject(extrasJson.optString("link_data", "{}"));

            if (mMsgType.equals("2")) {
//                刷新订单状态
                RxBus.get().send(1009);
            }
            // Only messages whose to_user_type is exactly "tech" reach the auto-accept and status
            // events.
            if(toUserType.equals("tech")) {
                // Auto-accept needs all three conditions: serve_status 1, a loaded global setting,
                // and its is_auto_receive_order equal to "1". The context and order id are copied
                // into finals for the delayed runnable.
                int serve_status = linkData.optInt("serve_status");
//                开启自动接单时，10秒后自动接单
                if (serve_status == 1 && GlobleBeanManager.getInstance().getGlobleSettingBean() != null
                        && "1".equals(GlobleBeanManager.getInstance().getGlobleSettingBean().is_auto_receive_order)) {
                    // new Handler() binds to the current thread's looper, which is the main thread
                    // inside onReceive, so requestReceive runs there after 10000 ms.
                    Handler handler = new Handler();
                    final Context finalContext = context;
                    final String finalOrderId = mOrderId;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestReceive(finalContext,finalOrderId);
                        }
                    },10000L);
                }
                // serve_status 9 sends event 1020 whether or not auto-accept was scheduled.
                if (serve_status == 9) {
                    RxBus.get().send(1020);
                }
//                orderID为通知过来的订单id，并非订单号
                if(title.equals("已开始服务")) {
                    // The title must match one of these fixed strings exactly to pick an event;
                    // any other title sends none of the three.
                    RxBus.get().send(1012,mOrderId);
                }else if(title.equals("服务完成")){
                    RxBus.get().send(1013,mOrderId);
                }
                else if (title.equals("新续钟订单")) {
                    RxBus.get().send(10122, mOrderId);
                }
            }
        } catch (Exception e) {
            LogUtil.e("处理通知异常=" + e);
        }
    }
    /**
     * 自动接单
     * 传参：order_id
     */
    private void requestReceive(Context context, String orderId) {
        // With no stored user, auth_token is left out of the request rather than sent empty.
        Map<String, Object> params = new HashMap<>();
        UserInfoBean mUserBean = UserInfoDaoManager.getInstance().getUserInfo();
        if (mUserBean != null) {
            params.put("auth_token", mUserBean.auth_token);
        }
        params.put("order_id", orderId);
        params.put("teacher_app_type", "Android");
        params.put("teacher_version", SystemUtil.getAppVersionName(context));
        //        GPS定位
        params.put("teacher_place_lng", AppConfig.lon + "");
        // The coordinates are turned into strings by concatenation, so whatever values AppConfig
        // currently holds are sent, including defaults.
        params.put("teacher_place_lat", AppConfig.lat + "");


        params.put("1", AppConfig.lat + "");
        // The request runs on an io thread and its result is delivered on the main thread;
        // onRequestFailure ignores failures.
        HttpCall.getApiService().receiveOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase base) {
                        // Appending "" turns the code into text before the compare, so success is
                        // decided by its text form equalling "0".
                        if ("0".equals(base.getCode() + "")) {
                            //                   刷新订单状态
                            RxBus.get().send(1009);
                        }
                    }

                    @Override
                    public void onRequestFailure(String errorCode, String msg) {

                    }
                });
    }

    /**
     * 点击通知时，未登录则打开启动页
     */
    private void openNotification(final Context context, Bundle bundle) {
        // EXTRA is only logged here; whether anything opens depends only on the "is_login" flag.
        String mExtras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtil.e("打开通知的json=" + mExtras);

        try {
            // The cast is inside the try, so a non-boolean stored value throws, the error is
            // swallowed and nothing opens.
            boolean is_login = (boolean) SharedPreferencesUtil.getInstance().get("is_login", false);
            if (!is_login) {
                //启动启动页
                Intent mIntent = new Intent(context, SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the context here belongs to a
                // receiver, not an Activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        } catch (Exception e) {

        }

    }
}
