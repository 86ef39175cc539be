/*
 * Collects a text entry in a dialog with two buttons. The left button only closes the dialog. The
 * right button closes it and then either forwards the entered text to the listener under the right
 * button's id or, if the field is empty, shows a toast built from the order_room string resource.
 * The views are wired in init during construction.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class ChangeNumDialog implements View.OnClickListener{
    /**
     * The input field that is read when the right button is pressed.
     */
    private EditText roomEt;

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private MyOnClickListener myOnClickListener;

    public ChangeNumDialog(Context context, MyOnClickListener myOnClickListener ){
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    public void init(){
        // The dialog uses BottomDialogStyle, but initWindow still sets centered gravity on the
        // window.
        mDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_change_room, null);
        roomEt = (EditText) mView.findViewById(R.id.dialog_room);
        TextView dialogLeft = (TextView) mView.findViewById(R.id.dialog_left);
        TextView dialogRight = (TextView) mView.findViewById(R.id.dialog_room_right);

        dialogLeft.setOnClickListener(this);
        dialogRight.setOnClickListener(this);

        initWindow();
    }

    public void initWindow(){
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            // Width is the screen width minus dip2px(80). For example, with 240 returned on a
            // 1080-pixel screen, the dialog is 840 pixels wide.
            int with = ScreenUtil.instance(mContext)
                    .getScreenWidth() - ScreenUtil.instance(mContext).dip2px(80);
            Window window = mDialog.getWindow();
            window.setLayout(with,ViewGroup.LayoutParams.WRAP_CONTENT); // 布局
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

    @Override
    public void onClick(View v) {
        // Picks the action by the id of the clicked view.
        switch (v.getId()){
            case R.id.dialog_left:
                dismissDialog();
                break;
            case R.id.dialog_room:

                myOnClickListener.onClick(R.id.dialog_room,"");
                break;
            case R.id.dialog_room_right:
                // Dismissal comes before validation, so an empty entry also closes the dialog and
                // the user sees only the toast.
                dismissDialog();
                // TextUtils.isEmpty treats "" as empty but not a string of spaces, so "  " is
                // still forwarded.
                if(!TextUtils.isEmpty(roomEt.getText().toString())){
                    myOnClickListener.onClick(R.id.dialog_room_right,roomEt.getText().toString());
                }else {
                    ToastUtil.showToast(mContext.getResources().getString(R.string.order_room));
                }
                break;
        }
    }
}
