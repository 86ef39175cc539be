/*
 * Shows a centered, non-cancelable dialog whose only wired control is an agree button. The
 * constructor runs init, which inflates the layout, wires the button and sizes the window through
 * initWindow. Callers then use showDialog to display it. Tapping agree dismisses the dialog first
 * and then reports the button id to the supplied listener with an empty string.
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

public class VideoSayDialog implements View.OnClickListener {
    private Context                 mContext;
    private Dialog                  mDialog;
    private View                    mView;
    private MyOnClickListener myOnClickListener;

    public VideoSayDialog(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_video, null);
        TextView agree = (TextView) mView.findViewById(R.id.video_agree);
        agree.setOnClickListener(this);
        mDialog.setCancelable(false);
        initWindow();
    }

    public void initWindow() {
        try {
            // Android requires requestWindowFeature before setContentView and throws otherwise, so
            // these two calls must keep this order.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            ScreenUtil.instance(mContext);
            // Width is the screen width minus the pixel value for 80 dp; height wraps the content.
            dialogWindow.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(80),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }catch (Throwable e){
            // Failures are passed to the app error handler with false instead of propagating, so
            // construction completes even if the window could not be set up.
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
            AppErrorHandler.getInstance().handleException(e,"PhoneDialog->dismissDialog()",false);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is called without a null check, so it must be non-null when this button is
        // tapped. It runs after dismissal, so it can open another dialog.
        if (view.getId() == R.id.video_agree) {
            dismissDialog();
            myOnClickListener.onClick(R.id.video_agree,"");
        }
    }
}
