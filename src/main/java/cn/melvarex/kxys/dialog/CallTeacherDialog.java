/*
 * Shows a centered confirmation dialog with a phone number and, when the isTeacher flag is true,
 * an extra content line. init reads the number and the flag straight away, so both must be given
 * to the constructor. Pressing confirm closes the dialog and notifies the listener with the
 * confirm id and an empty string. The number itself is not passed back.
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

public class CallTeacherDialog implements View.OnClickListener{

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private MyOnClickListener myOnClickListener;
    private TextView contentTv;
    /**
     * Shown as given. The concatenation in init turns a null number into the text "null".
     */
    private String teacherPhone;
    private boolean isTeacher;


    public CallTeacherDialog(Context context, MyOnClickListener myOnClickListener,String teacherPhone,boolean isTeacher){
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        // Both values are assigned before init, which reads them to configure the views.
        this.teacherPhone = teacherPhone;
        this.isTeacher = isTeacher;
        init();
    }

    public void init(){
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_call_teacher, null);

        contentTv = mView.findViewById(R.id.dialog_call_content);

        // When isTeacher is false the line is set to GONE, so it takes up no space in the layout.
        if(isTeacher){
            contentTv.setVisibility(View.VISIBLE);
        }else {
            contentTv.setVisibility(View.GONE);
        }

        TextView phoneTv = mView.findViewById(R.id.dialog_teacher_phone);
        phoneTv.setText(teacherPhone+"");

        // Only the confirm view gets a click listener here.
        mView.findViewById(R.id.dialog_confirm).setOnClickListener(this);

        initDialog();
    }

    public void initDialog(){
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // Width is the screen width minus dip2px(80). The window is centered and its height
            // wraps the content.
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

    @Override
    public void onClick(View v) {
        // The dialog closes first. Only the confirm id then notifies the listener.
        dismissDialog();
        if(v.getId() == R.id.dialog_confirm){
            myOnClickListener.onClick(R.id.dialog_confirm,"");
        }
    }
}
