/*
 * Shows the dialog_location layout with a single visible confirm button, since the left button is
 * wired but hidden at creation. The constructor builds and sizes the dialog, and setBackInvalid
 * can be called afterwards to make it non-cancelable. A confirm click dismisses the dialog and
 * then reports R.id.login_dialog_right with an empty string to the caller's MyOnClickListener.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class OpenLocationDialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private Dialog mDialog;
    private TextView leftTv,rightTv;
    private MyOnClickListener myOnClickListener;


    public OpenLocationDialog(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.myOnClickListener=myOnClickListener;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);

        mView = LinearLayout.inflate(mContext, R.layout.dialog_location, null);

        leftTv= (TextView) mView.findViewById(R.id.login_dialog_left);
        rightTv= (TextView) mView.findViewById(R.id.login_dialog_right);
        leftTv.setOnClickListener(this);
        // The left button is hidden right after its listener is set, which leaves the right button
        // as the only visible choice.
        leftTv.setVisibility(View.GONE);
        rightTv.setOnClickListener(this);

        initWindow();
    }

    /**
     * 设置返回键无效
     */
    public void setBackInvalid() {
        // The dialog stays cancelable until this is called. After that, the back key no longer
        // closes it and only the button does.
        if (mDialog != null) mDialog.setCancelable(false);
    }


    public void initWindow() {
        try {
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            ScreenUtil screenUtil = ScreenUtil.instance(mContext);
            int width = screenUtil.getScreenWidth();
            int height = screenUtil.dip2px(80);
            // The window is the screen width minus dip2px(80), centered, with its height wrapping
            // the content.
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
        int id = view.getId();
        if (id == R.id.login_dialog_left) {
            // The left path notifies before dismissing, the reverse order of the right button.
            myOnClickListener.onClick(R.id.login_dialog_left,"");
            dismissDialog();
        } else if (id == R.id.login_dialog_right) {
            dismissDialog();
            myOnClickListener.onClick(R.id.login_dialog_right,"");
        }
    }

}
