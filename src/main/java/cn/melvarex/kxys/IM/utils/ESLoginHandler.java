/*
 * Runs the chat service's login and logout, driven by Handler messages whose what code picks the
 * action. Code 1 reads the account name and password from the message bundle into fields, then
 * IMLogin uses them. Code 2 logs out only when a user is logged in. Code 4 only logs, and code 3
 * does nothing. The BaseView methods are empty, except onFailure, which shows the message as a
 * toast.
 */
package cn.melvarex.kxys.IM.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.melvarex.kxys.IM.Config.DemoHelper;
import cn.melvarex.kxys.IM.db.DemoDBManager;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ToastUtil;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信登录处理Handler
 */

public class ESLoginHandler extends Handler implements BaseView{

    private Context mContext;
    /**
     * Set only by message code 1; a direct call to IMLogin uses whatever values the last such
     * message left, or null if there was none.
     */
    private String mIMName;         //环信登录账号
    private String mIMPWD;          //环信登录密码


    public ESLoginHandler(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1://环信登录
                // Both values come from the bundle keys "mIMName" and "mIMPWD"; a missing key
                // yields null.
                mIMName=(String) msg.getData().get("mIMName");
                mIMPWD=(String) msg.getData().get("mIMPWD");
                LogUtil.d("环信登录mIMName===>>"+mIMName);

                IMLogin();
                break;
            case 2://环信退出
                // Skips logout when no user is logged in.
                if (!DemoHelper.getInstance().isLoggedIn())
                    return;
                IMLogout();
                break;
            case 3://检测环信异常
                break;
            case 4:
                LogUtil.d("has come in===>>");
                break;
        }
    }

    public void IMLogin(){
        // Closes the open database and records the new user name before the login request is sent,
        // so both happen even if the login fails.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(mIMName);

        EMClient.getInstance().login(mIMName, mIMPWD, new EMCallBack() {
            //回调
            @Override
            public void onSuccess() {
                LogUtil.e("环信登录成功===>>");

                // 加载会话列表
                EMClient.getInstance().chatManager().loadAllConversations();
                // 加载群聊列表
                EMClient.getInstance().groupManager().loadAllGroups();

                // 异步获取当前用户信息
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("环信登录异常code===>>"+code);
                // Error code 202 is passed to handleMessage with what code 3. The call is direct,
                // on the callback's thread, and does not go through the message queue.
                if (code == 202) {
                    Message msg = new Message();
                    msg.what = 3;
                    handleMessage(msg);
                }
            }
        });
    }
    //注销环信
    private void IMLogout() {

        // The true flag is passed on to DemoHelper.logout; the result is only logged.
        DemoHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtil.e("环信退出成功===>>");
            }
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.d("环信退出异常===>>"+message);                }
        });

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccess(String flag, Object data) {

    }

    @Override
    public void onFailure(String flag, String code, String msg) {
        // Shows the failure text as a toast; the flag and code are not used.
        ToastUtil.showToast(msg);
    }
}
