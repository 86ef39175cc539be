/*
 * Shows a centered, non-cancelable menu dialog with three buttons: sort, local video and cancel.
 * The constructor runs init, which inflates the layout, wires all three buttons to this object and
 * sizes the window through initDialog. showDialog then displays it. Every tap dismisses the dialog
 * first. Sort and local video then report their own id with an empty string to the listener, while
 * cancel only closes.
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

public class VideoSelectDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private TextView sortTv, selectTv, cancelTv;
    private MyOnClickListener myOnClickListener;

    public VideoSelectDialog(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;

        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_select_video, null);

        sortTv = (TextView) mView.findViewById(R.id.dialog_sort);
        selectTv = (TextView) mView.findViewById(R.id.dialog_local_video);
        cancelTv = (TextView) mView.findViewById(R.id.dialog_cancel);

        sortTv.setOnClickListener(this);
        selectTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        initDialog();
    }

    public void initDialog() {
        try {
            // The title feature is removed before setContentView, the order Android requires;
            // reversing them throws and lands in the catch below.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            ScreenUtil.instance(mContext);
            // Width is the screen width minus the pixel value for 80 dp, and height wraps the
            // content.
            dialogWindow.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(80),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }catch (Throwable e){
            // Errors are reported to the app handler with false rather than thrown, so the
            // constructor always returns.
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
    public void onClick(View v) {
        // Dismissal happens before the id check, so the cancel button needs no case of its own.
        dismissDialog();
        switch (v.getId()) {
            case R.id.dialog_local_video:
                // The listener is used without a null check, so it must be non-null whenever sort
                // or local video is tapped.
                myOnClickListener.onClick(R.id.dialog_local_video,"");
                break;
            case R.id.dialog_sort:
                myOnClickListener.onClick(R.id.dialog_sort,"");
                break;
        }
    }
}
