/*
 * Drives the countdown on a verification-code button. initTimer cancels any running timer,
 * disables the button and starts a 60 s timer that shows the remaining seconds. When the timer
 * ends it re-enables the button with the text captured at construction. Styling changes only when
 * a phone field was given, and setLogin picks the login drawables. destroy stops the timer so no
 * later tick updates the views.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;

/**
 * 获取验证码按钮的60秒倒计时：计时中不可点击并显示剩余秒数，结束后恢复
 */
public class CodeViewUtil {

    private Context mContext;
    private TextView codeView;
    private EditText phoneEt;
    private boolean isLogin;
    private CharSequence codeText;
    private CountDownTimer timer;

    public CodeViewUtil(Context context, TextView codeView) {
        this(context, codeView, null);
    }

    /**
     * phoneEt不为空时，倒计时结束后按手机号是否为11位恢复按钮样式
     */
    public CodeViewUtil(Context context, TextView codeView, EditText phoneEt) {
        this.mContext = context;
        this.codeView = codeView;
        this.phoneEt = phoneEt;
        // The label is captured once, so the text restored at the end is whatever the view showed
        // when this object was built.
        this.codeText = codeView.getText();
    }

    /**
     * 登录页的按钮样式
     */
    public void setLogin() {
        isLogin = true;
    }

    /**
     * 验证码发送成功后开始倒计时
     */
    public void initTimer() {
        // Cancelling first means a second request never leaves two timers writing to the same
        // view.
        destroy();
        codeView.setEnabled(false);
        setStyle(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,990 ms left shows "60s", and 1,000 ms shows "1s".
                codeView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeView.setEnabled(true);
                codeView.setText(codeText);
                // The button is highlighted again only when the field holds exactly 11 characters.
                setStyle(phoneEt == null || phoneEt.length() == 11);
            }
        };
        timer.start();
    }

    private void setStyle(boolean highlight) {
        // Without a phone field, neither the disabled state nor the restored state changes the
        // look.
        if (phoneEt == null) {
            return;
        }
        if (isLogin) {
            codeView.setBackgroundResource(highlight ? R.drawable.shape_store_main11 : R.drawable.shape_store_white11);
            // The login style also swaps the text color; the other style changes only the
            // background.
            codeView.setTextColor(mContext.getResources().getColor(highlight ? R.color.color_main : R.color.color_ffffff));
        } else {
            codeView.setBackgroundResource(highlight ? R.drawable.shape_main11 : R.drawable.shape_gray11);
        }
    }

    public void destroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
