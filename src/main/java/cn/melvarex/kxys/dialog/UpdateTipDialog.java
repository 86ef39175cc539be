/*
 * Shows a centered, non-cancelable dialog with a new version string, its change text, an update
 * button and a cancel button. The constructor stores its arguments and runs init, which inflates
 * the layout, fills both texts, wires both buttons to this object and then sizes the window.
 * Callers must call showDialog afterwards to display it. Pressing update only forwards the button
 * id to the supplied listener and leaves the dialog open. Cancel dismisses it, and type 1 hides
 * cancel.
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

/**
 * 提示更新
 */

public class UpdateTipDialog implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;

    private TextView versionTv;
    private TextView contentTv;
    private TextView updateTv;
    private TextView cancelTv;

    private Context mContext;
    private String mContent;
    private int mType;//1强制更新
    private String mVersion;
    /**
     * Package-private and may be null; onClick checks it before forwarding the update tap.
     */
    MyOnClickListener mOnclick;

    public UpdateTipDialog(Context mContext, String version, String content, MyOnClickListener listener, int type) {
        this.mContext = mContext;
        this.mVersion = version;
        this.mContent = content;
        this.mOnclick = listener;
        this.mType = type;
        init();
    }

    private void init(){
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_update, null);

        versionTv = (TextView) mView.findViewById(R.id.dialog_update_version);
        contentTv = (TextView) mView.findViewById(R.id.dialog_update_content);
        updateTv = (TextView) mView.findViewById(R.id.dialog_update_now);
        cancelTv = (TextView) mView.findViewById(R.id.dialog_update_cancel);

        versionTv.setText("发现新版本："+mVersion);
        contentTv.setText("更新内容："+mContent);

        // Back presses and outside touches are ignored, so with type 1 hiding cancel the dialog
        // closes only through dismissDialog called by other code.
        mDialog.setCancelable(false);
        if (mType == 1)
            cancelTv.setVisibility(View.GONE);

        updateTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * Runs once from init; setContentView comes before getWindow and setLayout so the size applies
     * to the window holding this layout.
     */
    public void initWindow() {
        try {
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            // Width is the screen width minus the pixel value ScreenUtil gives for 60 dp, leaving
            // a margin on each side; height wraps the content.
            dialogWindow.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(60),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }catch (Throwable e){
            // Errors go to the app handler instead of propagating, so the constructor still
            // returns a dialog object even if window setup fails.
            AppErrorHandler.getInstance().handleException(e,"Dialog->showDialog()",false);
        }
    }

    public void showDialog() {
        if (mDialog != null)
            mDialog.show();
    }

    public void dismissDialog() {
        try {
            if (mDialog != null)
                mDialog.dismiss();
        }catch (Throwable e){
            AppErrorHandler.getInstance().handleException(e,"Dialog->dismissDialog()",false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_update_cancel:
                dismissDialog();
                break;
            case R.id.dialog_update_now:
                // The listener receives the update button id and null, and the dialog is not
                // dismissed here, so the caller decides whether to close it.
                if (mOnclick != null)
                    mOnclick.onClick(R.id.dialog_update_now, null);
                break;
        }
    }
}
