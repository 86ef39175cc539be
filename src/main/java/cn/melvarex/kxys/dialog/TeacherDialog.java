/*
 * Shows a centered action menu with share, add-black, remove-black and report items. Tapping any
 * item closes the menu and forwards that item's id to the listener. Construction runs init and
 * then initWindow. A caller usually calls addBlack or removeBlack to pick which of the two black
 * items is visible, and then calls showDialog. The menu stays cancelable, so the back key closes
 * it without a callback.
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

public class TeacherDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    /**
     * These are kept as fields rather than locals because addBlack and removeBlack need the two
     * black items after init.
     */
    private TextView shareTv;
    private TextView addBlackTv;
    private TextView removeBlackTv;
    private TextView reportTv;
    /**
     * Called without a null check, so a null listener makes any item throw after the menu has
     * closed.
     */
    private MyOnClickListener myOnClickListener;

    public TeacherDialog(Context context, MyOnClickListener onClickListener) {
        mContext = context;
        myOnClickListener = onClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_teacher, null);
        shareTv = (TextView) mView.findViewById(R.id.dialog_teacher_share);
        addBlackTv = (TextView) mView.findViewById(R.id.dialog_teacher_add_break);
        removeBlackTv = (TextView) mView.findViewById(R.id.dialog_teacher_remove_break);
        reportTv = (TextView) mView.findViewById(R.id.dialog_teacher_report);
        shareTv.setOnClickListener(this);
        addBlackTv.setOnClickListener(this);
        removeBlackTv.setOnClickListener(this);
        reportTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * Shows the add item and hides the remove item with GONE. GONE frees the item's space, so the
     * menu shrinks instead of leaving a gap.
     */
    public void addBlack() {
        addBlackTv.setVisibility(View.VISIBLE);
        removeBlackTv.setVisibility(View.GONE);
    }

    /**
     * This is the reverse of addBlack. Only the last of the two calls decides which item is
     * visible.
     */
    public void removeBlack() {
        addBlackTv.setVisibility(View.GONE);
        removeBlackTv.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化Dialog的属性
     */
    public void initWindow() {
        // This popup makes no no-title request before setting its content, unlike most of its
        // siblings.
        try {
            // 设置界面
            mDialog.setContentView(mView);

            // 获取窗体
            final Window window = mDialog.getWindow();

            // The width is the screen width minus dip2px(80). For example, with dip2px(80)
            // returning 240, a 1080-pixel screen gives an 840-px menu.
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
        // The menu is dismissed before dispatch, so the listener can safely open another dialog.
        dismissDialog();
        int id = v.getId();
        // Each case passes only its own id, so the caller decides the action from the id alone.
        switch (id) {
            case R.id.dialog_teacher_add_break:
                myOnClickListener.onClick(R.id.dialog_teacher_add_break, "");
                break;
            case R.id.dialog_teacher_remove_break:
                myOnClickListener.onClick(R.id.dialog_teacher_remove_break, "");
                break;
            case R.id.dialog_teacher_report:
                myOnClickListener.onClick(R.id.dialog_teacher_report, "");
                break;
            case R.id.dialog_teacher_share:
                myOnClickListener.onClick(R.id.dialog_teacher_share, "");
                break;
        }
    }
}
