/*
 * Shows a centered confirmation popup with two buttons. Cancel only closes it; confirm closes it
 * and then reports the confirm id to the supplied listener. The constructor builds the view
 * through init and then initWindow. Callers may call setBackInvalid to stop back-key and
 * outside-tap dismissal, and then call showDialog. The popup stays cancelable unless
 * setBackInvalid is called.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class ReleaseBindDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView leftTv;
    private TextView rightTv;
    /**
     * May be null: the confirm branch checks it before calling, so a null listener gives a popup
     * that just closes.
     */
    private MyOnClickListener myOnClickListener;

    public ReleaseBindDialog(Context context, MyOnClickListener onClickListener) {
        mContext = context;
        myOnClickListener = onClickListener;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_release_teacher, null);
        leftTv = (TextView) mView.findViewById(R.id.dialog_release_cancel);
        rightTv = (TextView) mView.findViewById(R.id.dialog_release_confirm);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * Turns off back-key and outside-tap dismissal, leaving the two buttons as the only exits. It
     * can be called before or after showDialog.
     */
    public void setBackInvalid() {
        if (mDialog != null) {
            mDialog.setCancelable(false);
        }
    }

    /**
     * 初始化Dialog的属性
     */
    public void initWindow() {
        try {
            // Android requires requestWindowFeature to come before setContentView, which is why it
            // is the first step. If the order were reversed it would throw, and the catch below
            // would then skip the sizing.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
            // 设置界面
            mDialog.setContentView(mView);

            // 获取窗体
            final Window window = mDialog.getWindow();

            // The width is the screen width minus dip2px(80). For example, 1080 - 240 = 1020...
            // with dip2px(80) returning 240, a 1080-pixel screen gives a popup 840 px wide.
            ScreenUtil.instance(mContext);
            // 设置Dialog宽度
            window.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(80), WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置Dialog的位置
            window.setGravity(Gravity.CENTER);
        } catch (final Throwable e) {
            // Setup failures are reported rather than thrown, so the constructor still returns.
            AppErrorHandler.getInstance().handleException(e, "Dialog" + "->showDialog()", false);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (final Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PhoneDialog" + "->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cancel closes the popup without notifying the listener.
            case R.id.dialog_release_cancel:
                dismissDialog();
                break;
            case R.id.dialog_release_confirm:
                // The popup is closed before the listener runs, so the listener sees it already
                // gone. The empty string fills the data argument, since a confirmation carries no
                // value.
                dismissDialog();
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(R.id.dialog_release_confirm, "");
                }
                break;
        }
    }
}
