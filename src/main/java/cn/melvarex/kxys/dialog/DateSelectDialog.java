/*
 * Shows a bottom-anchored time picker with date, hour and minute wheels, where the minutes step by
 * five. The minute wheel is filled at construction, but the hour wheel is filled only by setType,
 * which also shows the dialog, so setType is the call that opens it. On confirm, the unit suffixes
 * are stripped from the selected hour and minute and the text "HH:mm:00" is sent to the listener.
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
import cn.melvarex.kxys.util.TimeUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;
import cn.melvarex.kxys.widget.wheelview.TimeWheelView;

import java.util.ArrayList;

public class DateSelectDialog implements View.OnClickListener{

    private TimeWheelView  hoursView;
    private TimeWheelView  minuteView;
    private TimeWheelView  dateView;
    private TextView cancelTv;
    private TextView confirmTv;

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private MyOnClickListener myOnClickListener;


    public DateSelectDialog(Context context, MyOnClickListener myOnClickListener){
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    public void init(){
        mDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_select_date, null);
        dateView = (TimeWheelView) mView.findViewById(R.id.dialog_date_date);
        hoursView = (TimeWheelView) mView.findViewById(R.id.dialog_date_hours);
        minuteView = (TimeWheelView) mView.findViewById(R.id.dialog_date_minute);
        cancelTv = (TextView) mView.findViewById(R.id.dialog_date_cancel);
        confirmTv = (TextView) mView.findViewById(R.id.dialog_date_confirm);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        minuteView.setItems(buildMinuteList(),6);

        initWindow();
    }
    /**
     * @param isTomorrow
     * true 显示全天 0-23 点
     * false 从当前小时开始显示
     * */
    public void setType(boolean isTomorrow){
        // Both branches refill the hour wheel before showing the dialog, so calling setType again
        // rebuilds the hours and shows the dialog again.
        if(isTomorrow){
            hoursView.setItems(buildTomorrowHourList(),0);
            showDialog();
        }else {
            hoursView.setItems(buildHourList(),0);
            showDialog();
        }
    }

    public ArrayList buildHourList( ){
        ArrayList list = new ArrayList();
        // Integer.valueOf parses the hour string from TimeUtil. For example, "21" yields "21点",
        // "22点" and "23点", and at hour 23 only one entry is left. Text that is not a number throws
        // NumberFormatException.
        for(int i = Integer.valueOf(TimeUtil.getTimeHour());i<24;i++){
            list.add(String.format("%02d", i)+"点");
        }
        return list;
    }
    public ArrayList buildTomorrowHourList( ){
        ArrayList list = new ArrayList();
        for(int i = 0;i<24;i++){
            list.add(String.format("%02d", i)+"点");
        }
        return list;
    }

    public ArrayList buildMinuteList( ){
        ArrayList list = new ArrayList();
        for(int i = 0;i<12;i++){
            // Builds the 12 entries " 00分" through " 55分", each i*5 zero-padded to two digits with
            // a leading space.
            list.add(" "+String.format("%02d",  i*5)+"分");
        }
        return list;
    }

    public void initWindow(){
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // The window fills the screen width, wraps its content in height, and sits at the
            // bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT); // 布局
            window.setGravity(Gravity.BOTTOM);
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
        switch (v.getId()){
            case R.id.dialog_date_cancel:
                dismissDialog();
                break;
            case R.id.dialog_date_confirm:
                // The dialog is dismissed before the selections are read, and reading them still
                // works afterwards.
                dismissDialog();
                String hourStr,minuteStr;
                // Drops the last character, the 点 suffix, so "09点" becomes "09".
                hourStr = hoursView.getSelectedItem().substring(0, hoursView.getSelectedItem().length() -1 );
                // Trims the leading space and then drops 分, so " 05分" becomes "05" and the result
                // is "09:05:00".
                minuteStr =  minuteView.getSelectedItem().trim().substring(0, minuteView.getSelectedItem().trim().length() -1 );
                myOnClickListener.onClick(R.id.dialog_date_confirm,""+hourStr+":"+minuteStr+":00");
                break;
        }

    }
}
