/*
 * Shows a centered popup for picking between the man and woman options. Any tap on either option
 * closes the popup and passes that option's view id to the listener. Construction runs init and
 * then initWindow, and callers call showDialog. Cancelable is left at the Dialog default, so the
 * back key or an outside tap closes it without any callback.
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

public class SexSelectDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    /**
     * Called without a null check, so a null listener makes either option throw after the popup
     * has closed.
     */
    private MyOnClickListener myOnClickListener;
    private TextView manTv;
    private TextView womanTv;

    public SexSelectDialog(Context context, MyOnClickListener onClickListener) {
        mContext = context;
        myOnClickListener = onClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_sex, null);
        manTv = (TextView) mView.findViewById(R.id.dialog_man);
        womanTv = (TextView) mView.findViewById(R.id.dialog_woman);
        manTv.setOnClickListener(this);
        womanTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * 初始化Dialog的属性
     */
    public void initWindow() {
        try {
            // Android requires the no-title request before setContentView.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
            // 设置界面
            mDialog.setContentView(mView);

            // 获取窗体
            final Window window = mDialog.getWindow();

            // The width is the screen width minus dip2px(80). For example, with dip2px(80)
            // returning 240, a 1080-pixel screen gives 840 px.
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
        // Dismissal comes before the id check, so every click this listener receives closes the
        // popup.
        dismissDialog();
        int id = v.getId();
        // The listener receives the resource id itself, so callers compare it against
        // R.id.dialog_man or R.id.dialog_woman to tell the choice.
        switch (id) {
            case R.id.dialog_man:
                myOnClickListener.onClick(R.id.dialog_man, "");
                break;
            case R.id.dialog_woman:
                myOnClickListener.onClick(R.id.dialog_woman, "");
                break;
        }
    }
}
