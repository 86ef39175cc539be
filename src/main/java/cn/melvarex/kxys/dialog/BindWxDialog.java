/*
 * Shows a prompt dialog that the back key and outside taps cannot close, so its single action text
 * is the only way out. Tapping that text dismisses the dialog and reports the action's id, with an
 * empty string, to the caller's listener. Everything is built in the constructor, and showDialog
 * then displays it.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class BindWxDialog implements View.OnClickListener{
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private MyOnClickListener myOnClickListener;


    public BindWxDialog(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }


    public void init(){
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        // Blocks back-key and outside-touch dismissal, so the action text is the only exit.
        mDialog.setCancelable(false);

        mView = LinearLayout.inflate(mContext, R.layout.dialog_bind_wx, null);
        TextView textView = mView.findViewById(R.id.dialog_bind_wx);

        textView.setOnClickListener(this);

        initWindow();
    }

    public void initWindow(){
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // Width is the screen width minus dip2px(80). Height wraps the content.
            int with = ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(80);
            window.setLayout(with,
                    ViewGroup.LayoutParams.WRAP_CONTENT); // 布局
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()",
                    false);
        }
    }

    public void showDialog() {
        // 显示Dialog
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog(){
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PhoneDialog->dismissDialog()",
                    false);
        }
    }

    /**
     * The dialog is dismissed before the id is checked, so any view routed here closes it. Only
     * the bind view also notifies the listener, and it sends no payload.
     */
    @Override
    public void onClick(View v) {
        dismissDialog();
        switch (v.getId()){
            case R.id.dialog_bind_wx:
                myOnClickListener.onClick(R.id.dialog_bind_wx,"");
                break;
        }

    }
}
