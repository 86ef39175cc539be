/*
 * Shows a centered popup offering to save an image or cancel, which only its two buttons can
 * close. Choosing save closes the popup and forwards the save id to the listener; cancel only
 * closes it. Construction runs init and then initWindow, after which callers call showDialog.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class SaveImgDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    /**
     * Called on save without a null check, so a null listener makes the save tap throw after the
     * popup has closed.
     */
    private MyOnClickListener myOnClickListener;

    public SaveImgDialog(Context context, MyOnClickListener onClickListener) {
        mContext = context;
        myOnClickListener = onClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        // Cancelable is off, so the back key and outside taps do nothing.
        mDialog.setCancelable(false);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_save_img, null);
        // The two buttons are bound straight from the inflated view, with no fields kept, since
        // nothing else touches them.
        mView.findViewById(R.id.dialog_save_img).setOnClickListener(this);
        mView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        initWindow();
    }

    /**
     * 初始化Dialog的属性
     */
    public void initWindow() {
        try {
            // The no-title request must come before setContentView, or Android throws.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
            // 设置界面
            mDialog.setContentView(mView);

            // 获取窗体
            final Window window = mDialog.getWindow();

            // The width is the screen width minus dip2px(80), the same margin the other centered
            // popups here use. The height wraps the content.
            ScreenUtil.instance(mContext);
            // 设置Dialog宽度
            window.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(80), WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置Dialog的位置
            window.setGravity(Gravity.CENTER);
        } catch (final Throwable e) {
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
        if (id == R.id.dialog_cancel) {
            dismissDialog();
        } else if (id == R.id.dialog_save_img) {
            // The popup is dismissed first and the listener called second, so whatever the
            // listener opens appears with this popup already gone.
            dismissDialog();
            myOnClickListener.onClick(R.id.dialog_save_img, "");
        }
    }
}
