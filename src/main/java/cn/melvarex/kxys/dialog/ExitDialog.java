/*
 * Confirms logout in a non-cancelable, centered dialog with two buttons, and both buttons route to
 * onClick. The constructor builds the dialog, inflates its layout and sizes the window, so
 * showDialog can be called right away. Either button dismisses the dialog. Only the right one then
 * wipes the stored login state, opens LoginActivity, logs out of IM through ESLoginHandler and
 * finishes the host, so the context passed in must be an Activity.
 */
package cn.melvarex.kxys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import gorden.rxbus2.RxBus;

public class ExitDialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private Dialog mDialog;

    public ExitDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        // Neither the back key nor outside taps can close it; only the two buttons can.
        mDialog.setCancelable(false);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_exit, null);

        TextView leftTv = (TextView) mView.findViewById(R.id.dialog_left);
        TextView rightTv = (TextView) mView.findViewById(R.id.dialog_right);

        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        initWindow();
    }

    public void initWindow() {
        try {
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            ScreenUtil screenUtil = ScreenUtil.instance(mContext);
            int width = screenUtil.getScreenWidth();
            int height = screenUtil.dip2px(100);
            // The window is the screen width minus dip2px(100). With a 1080 px screen and
            // dip2px(100) returning 300, the dialog is 780 px wide.
            dialogWindow.setLayout(width - height, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()", false);
        }
    }

    public void showDialog() {
        if (mDialog != null) mDialog.show();
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PhoneDialog->dismissDialog()", false);
        }
    }


    @Override
    public void onClick(View view) {
        // This runs before the id check, so the left button does nothing but close the dialog.
        dismissDialog();
        int id = view.getId();
        if (id == R.id.dialog_right) {

            //清空数据库登录缓存
            UserInfoDaoManager.getInstance().delete();
            // Clearing has to come first, because clear would otherwise wipe the two keys written
            // just after it; commit writes synchronously.
            SharedPreferencesUtil.editor.clear().commit();
            SharedPreferencesUtil.getInstance().put("is_login", false);
            SharedPreferencesUtil.getInstance().put("unread_order", 0);
            RxBus.get().send(1003);

            //登录(跳转登录页面)
            ActivityUtil.startActivity(mContext, LoginActivity.class);

            //退出IM登录
            Message message = new Message();
            message.what = 2;
            // handleMessage is called directly on a new handler rather than posted, so the IM
            // logout with what = 2 runs on this thread before the activity finishes.
            new ESLoginHandler(mContext).handleMessage(message);
            AppConfig.isToken = false;
            ((Activity) mContext).finish();

        }
    }
}
