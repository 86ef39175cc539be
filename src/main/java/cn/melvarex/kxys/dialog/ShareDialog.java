/*
 * Shows a full-width sheet pinned to the bottom of the screen, with four share targets. Tapping
 * any target closes the sheet and forwards that target's view id to the listener. Construction
 * runs init and then initWindow, and callers call showDialog. Unlike the centered popups, the
 * width comes from MATCH_PARENT rather than from a computed screen width.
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
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class ShareDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    /**
     * Called without a null check, so a null listener makes any target tap throw after the sheet
     * has closed.
     */
    private MyOnClickListener myOnClickListener;

    public ShareDialog(Context context, MyOnClickListener onClickListener) {
        mContext = context;
        myOnClickListener = onClickListener;
        init();
    }

    public void init() {
        // This uses BottomDialogStyle rather than the centered style used by the sibling popups.
        mDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_share, null);
        TextView wxTv = (TextView) mView.findViewById(R.id.share_wx);
        TextView wxCircleTv = (TextView) mView.findViewById(R.id.share_wx_circel);
        TextView sinaTv = (TextView) mView.findViewById(R.id.share_sina);
        TextView qqTv = (TextView) mView.findViewById(R.id.share_qq);

        // All four targets share this object as their listener, and onClick tells them apart by
        // view id.
        wxTv.setOnClickListener(this);
        wxCircleTv.setOnClickListener(this);
        sinaTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * 初始化Dialog的属性
     */
    public void initWindow() {
        // MATCH_PARENT with BOTTOM gravity spans the window across the full width and pins it to
        // the bottom edge, so no screen-width arithmetic is needed.
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
            // 设置界面
            mDialog.setContentView(mView);

            // 获取窗体
            final Window window = mDialog.getWindow();

            // 设置Dialog宽度
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置Dialog的位置
            window.setGravity(Gravity.BOTTOM);
        } catch (final Throwable e) {
            // Setup failures are reported instead of thrown, so construction still completes.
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
        // Closing happens before the switch, so any registered target, whichever case it matches,
        // dismisses the sheet first.
        dismissDialog();
        int id = v.getId();
        // Each case forwards only its own id, with an empty string as data. The order of the cases
        // has no effect.
        switch (id) {
            case R.id.share_wx:
                myOnClickListener.onClick(R.id.share_wx, "");
                break;
            case R.id.share_wx_circel:
                myOnClickListener.onClick(R.id.share_wx_circel, "");
                break;
            case R.id.share_qq:
                myOnClickListener.onClick(R.id.share_qq, "");
                break;
            case R.id.share_sina:
                myOnClickListener.onClick(R.id.share_sina, "");
                break;
        }
    }
}
