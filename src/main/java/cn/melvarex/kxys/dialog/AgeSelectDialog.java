/*
 * Shows a centered, title-less Dialog with a wheel of ages and hands the chosen age back to the
 * caller. The constructor inflates the layout, fills the wheel and sizes the window at once, so
 * showDialog can follow construction directly. Tapping the confirm text closes the dialog, logs
 * the wheel's selected string and passes it to the supplied listener under the confirm view's id.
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
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;
import cn.melvarex.kxys.widget.wheelview.TimeWheelView;

import java.util.ArrayList;

public class AgeSelectDialog implements View.OnClickListener{
    private TimeWheelView ageView;
    private TextView confirmTv;

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private MyOnClickListener myOnClickListener;

    public AgeSelectDialog(Context context, MyOnClickListener myOnClickListener ){
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    /**
     * Runs once from the constructor. In initWindow the no-title feature is requested before
     * setContentView, because Android rejects that request once content has been set.
     */
    public void init(){
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_age, null);
        ageView = (TimeWheelView) mView.findViewById(R.id.dialog_age);
        confirmTv = (TextView) mView.findViewById(R.id.dialog_confirm);
        ageView.setItems(buildAgeList(),10);
        confirmTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * Builds the strings "18" through "50". The loop stops before 51, so there are 33 entries, and
     * each is stored as text.
     */
    public ArrayList buildAgeList(){
        ArrayList list = new ArrayList();
        for(int i =18 ;i<51;i++){
            list.add(i+"");
        }
        return list;
    }
    public void initWindow(){
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // Width is the screen width minus dip2px(120). For example, if dip2px(120) returns 360
            // on a 1080-pixel-wide screen, the dialog is 720 pixels wide. Height wraps the
            // content.
            int with = ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(120);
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
        // Only the confirm view is registered with this listener. The dialog closes first, then
        // the selected age string is delivered.
        if(v.getId() == R.id.dialog_confirm){
            dismissDialog();
            LogUtil.e(ageView.getSelectedItem());
            myOnClickListener.onClick(R.id.dialog_confirm,ageView.getSelectedItem());
        }
    }
}
