/*
 * Shows a centred notice about an order cancellation, with one OK button that closes it. The
 * constructor inflates the layout, wires the OK button and sizes the window, so the instance is
 * ready at once. setType picks one of four messages and can be called before or after showDialog,
 * because it only rewrites the text view. The remaining public methods only show, dismiss or lock
 * the dialog.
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
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class OrderProblemDialog implements View.OnClickListener{

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView contentTv;
    private int type;

    public OrderProblemDialog(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_order_problem, null);
        contentTv = (TextView) mView.findViewById(R.id.dialog_problem_content);
        mView.findViewById(R.id.dialog_problem_ok).setOnClickListener(this);
        initWindow();
    }

    /**
     * Picks the message by code. 1 says the bank may delay the refund after cancelling. 2 says the
     * technician has accepted and the free-cancel time has passed. 3 says the technician has set
     * out, so a travel fee is deducted. 4 says the technician has arrived, so travel and service
     * fees are deducted. Any other value leaves the current text unchanged.
     */
    public void setType(int type) {
        this.type = type ;
        switch (type) {
            case 1:
                contentTv.setText("取消订单后，银行对退款的处理可能会有延迟，请耐心等待！");
                break;
            case 2:
                contentTv.setText("技师已接单，且您的订单已经超过规定免费取消时间。");
                break;
            case 3:
                contentTv.setText("技师已出发，且您主动取消订单，系统将根据路程进行综合计算扣除相应的车费。");
                break;
            case 4:
                contentTv.setText("技师已到达，且您主动取消订单，系统将根据路程进行综合计算扣除相应的车费以及项目服务费。");
                break;
        }
    }
    /**
     * Stops the back key from cancelling, so the user closes the dialog through the OK button.
     */
    public void setBackInvalid() {
        if (mDialog != null) {
            mDialog.setCancelable(false);
        }
    }

    /**
     * Dismisses the dialog only while it is showing, and returns nothing.
     */
    public void isShow() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void initWindow() {
        try {
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            // Width is the screen width less dip2px(80). With the window centred, that amount is
            // split between the two sides, and the height follows the content.
            dialogWindow.setLayout(ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);//自定义宽、高
            dialogWindow.setGravity(Gravity.CENTER);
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
            case R.id.dialog_problem_ok:
                dismissDialog();
                break;
        }
    }
}
