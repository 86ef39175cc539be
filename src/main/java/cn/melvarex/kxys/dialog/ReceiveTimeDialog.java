/*
 * Lets the user pick a start hour and an end hour on two wheels in a full-width dialog anchored to
 * the bottom of the screen. init fills both wheels with the same 24 hourly labels, each starting
 * at the first entry. Confirm hands the two selections to the caller's MyOnClickListener as one
 * comma-joined string, and cancel only closes.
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
import cn.melvarex.kxys.widget.error.AppErrorHandler;
import cn.melvarex.kxys.widget.wheelview.TimeWheelView;

import java.util.ArrayList;

public class ReceiveTimeDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TimeWheelView startView;
    private TimeWheelView endView;

    private TextView confirmTv;
    private TextView cancelTv;
    private MyOnClickListener myOnClickListener;


    public ReceiveTimeDialog(Context context, MyOnClickListener myOnClickListener) {
        mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }


    public void init() {
        mDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_receive_time, null);
        startView = (TimeWheelView) mView.findViewById(R.id.dialog_receive_start);
        endView = (TimeWheelView) mView.findViewById(R.id.dialog_receive_end);
        cancelTv = (TextView) mView.findViewById(R.id.dialog_date_cancel);
        confirmTv = (TextView) mView.findViewById(R.id.dialog_date_confirm);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        // Each wheel gets its own list from a separate buildHourList call, and both begin selected
        // at index 0.
        startView.setItems(buildHourList(), 0);
        endView.setItems(buildHourList(), 0);
        initWindow();
    }

    /**
     * Builds 24 labels from 00:00 to 23:00. %02d pads the hour, so i = 7 gives 07:00 and i = 13
     * gives 13:00. The list is a raw ArrayList that holds Strings.
     */
    public ArrayList buildHourList(){
        ArrayList timeList = new ArrayList();
        for (int i = 0; i < 24; i++) {
            String dateStr = String.format("%02d",i) + ":00";
            timeList.add(dateStr);
        }
        return timeList;
    }

    public void initWindow() {
        try {
            // Has to come before setContentView, because Android rejects window features once
            // content is set.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            // Uses the full screen width and the content's height, placed at the bottom.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//自定义宽、高
            dialogWindow.setGravity(Gravity.BOTTOM);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()",false);
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable ex) {
            AppErrorHandler.getInstance().handleException(ex, "PhoneDialog->dismissDialog()",false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_date_cancel:
                dismissDialog();
                break;
            case R.id.dialog_date_confirm:
                dismissDialog();
                // Dismisses first, then sends the start selection, a comma and the end selection
                // under the confirm id, so the value reads as start,end.
                myOnClickListener.onClick(R.id.dialog_date_confirm,startView.getSelectedItem()+","+endView.getSelectedItem());
                break;
        }
    }
}
