/*
 * Shows one reusable order prompt whose text and buttons setType adjusts per situation. The
 * situations are cancellation warnings, early service end, an unaccepted-order notice, a reward
 * prompt and a reminder acknowledgment. Callers construct it once, call setType before each
 * showDialog, and receive the confirm click with the current type through MyOnClickListener. The
 * constructor also builds an OrderProblemDialog, which setType keeps on the same type and which
 * the problem link opens on top of this dialog. Cancel only dismisses.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

/**
 * 订单提示弹框
 */
public class OrderDialog implements View.OnClickListener {

    private Context mContext;
    private MyOnClickListener mOnClickListener;

    private TextView leftTv, rightTv, titleTv, contentTv, problemTv;
    private Dialog mDialog;
    private View mView, line;
    /**
     * Holds the last value given to setType, which is echoed to the listener on confirm; it is 0
     * before any setType call.
     */
    private int type;

    private OrderProblemDialog orderProblemDialog;

    //接单前
    public static final int BEFORE_RECEIVE = 1;
    //接单后
    public static final int AFTER_RECEIVE = 2;
    //去地址
    public static final int GO_ADDRESS = 3;
    public static final int END_ADDRESS = 4;
    //服务中
    public static final int SERVING = 5;
    //未接单
    public static final int NO_RECEIVE = 6;
    //打赏提示
    public static final int REWARD_TEACHER = 7;
    //催单
    public static final int CALL_ORDER = 8;


    public OrderDialog(Context context, MyOnClickListener mOnClickListener) {
        this.mContext = context;
        this.mOnClickListener = mOnClickListener;
        init();
    }

    private void init() {
        // Created up front so that setType can forward the type to it before the problem link is
        // ever tapped.
        orderProblemDialog = new OrderProblemDialog(mContext);
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_order_tip, null);

        titleTv = (TextView) mView.findViewById(R.id.dialog_order_title);
        contentTv = (TextView) mView.findViewById(R.id.dialog_order_content);

        leftTv = (TextView) mView.findViewById(R.id.dialog_left);
        line = mView.findViewById(R.id.dialog_line);
        rightTv = (TextView) mView.findViewById(R.id.dialog_right);
        problemTv = (TextView) mView.findViewById(R.id.dialog_order_problem);

        problemTv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        initWindow();
    }

    /**
     * Only REWARD_TEACHER reads money; every other type ignores it.
     */
    public void setType(int type, double money) {
        this.type = type;
        // These resets undo earlier calls' changes to the shared views, since one instance is
        // reused for every type. For example, they restore the cancel button and divider that
        // CALL_ORDER hides and the confirm label it replaces.
        leftTv.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        problemTv.setVisibility(View.GONE);

        rightTv.setText(mContext.getString(R.string.main_confirm));

        orderProblemDialog.setType(type);
        // A type with no case keeps the title and content from the previous call, with only the
        // resets above applied.
        switch (type) {
            case BEFORE_RECEIVE:
                titleTv.setVisibility(View.GONE);
                problemTv.setVisibility(View.VISIBLE);
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.CENTER);
                contentTv.setText(Html.fromHtml("取消后，退款金额将在" + "<font color='#fe402c'><big>" + "24小时后" + "</big></font>" + "到账"));
                break;
            case AFTER_RECEIVE:
                titleTv.setVisibility(View.GONE);
                problemTv.setVisibility(View.VISIBLE);
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.CENTER);
                contentTv.setText(Html.fromHtml("取消后将扣除订单所含技师服务等级费用且退款" + "<font color='#fe402c'><big>" + "24小时后" + "</big></font>" + "方可到账"));
                break;
            case GO_ADDRESS:
                titleTv.setVisibility(View.GONE);
                problemTv.setVisibility(View.VISIBLE);
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.START);
                contentTv.setText(Html.fromHtml("取消后将扣除订单所含车费费用且退款" + "<font color='#fe402c'><big>" + "24小时后" + "</big></font>" + "方可到账"));
                break;
            case END_ADDRESS:
                titleTv.setVisibility(View.GONE);
                problemTv.setVisibility(View.VISIBLE);
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.START);
                // Unlike the cases above, this text is plain, so it has no highlighted span.
                contentTv.setText("取消将扣除订单所含车费费用以及20%项目单价费");
                break;
            case SERVING:
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText("提前结束服务");
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.START);
                contentTv.setText(mContext.getString(R.string.order_end_service_tip));
                break;
            case NO_RECEIVE:
                titleTv.setVisibility(View.GONE);
                contentTv.setTextSize(18);
                contentTv.setGravity(Gravity.START);
                contentTv.setText(mContext.getString(R.string.order_receive_tip));
                break;
            case REWARD_TEACHER:
                titleTv.setVisibility(View.GONE);
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.START);
                // Passes money and 2 to BigDecimalUtil.round and places the result between the
                // money symbol and 元, all inside one colored font span after the reward text.
                contentTv.setText(Html.fromHtml(mContext.getString(R.string.order_reward) + "<font color='#fe402c'>" + mContext.getString(R.string.main_money_symbol) + BigDecimalUtil.round(money, 2) + "元" + "</font>"));
                break;
            case CALL_ORDER:
                titleTv.setVisibility(View.GONE);
                contentTv.setTextSize(15);
                contentTv.setGravity(Gravity.START);
                contentTv.setText("亲，我已接到你的催单请求。请耐心等待。我马上赶来啦~");
                // The reminder acknowledgment has a single button: cancel and the divider are
                // hidden, and confirm is relabeled.
                leftTv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                rightTv.setText("知道了");
                break;
        }
    }


    /**
     * 设置返回键无效
     */
    public void setBackInvalid() {
        // Until this is called, the dialog keeps Dialog's default cancelable state.
        if (mDialog != null) mDialog.setCancelable(false);
    }

    /**
     * Dismisses the dialog only if it is currently showing; returns nothing.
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

            ScreenUtil screenUtil = ScreenUtil.instance(mContext);
            int width = screenUtil.getScreenWidth();
            int height = screenUtil.dip2px(80);
            dialogWindow.setLayout(width - height, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()", false);
        }
    }

    public void showDialog() {
        if (mDialog != null) mDialog.show();
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PhoneDialog->dismissDialog()", false);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_left) {
            dismissDialog();
        } else if (id == R.id.dialog_right) {
            dismissDialog();
            // Dismisses first, then reports the current type so that one listener can tell which
            // situation was confirmed.
            mOnClickListener.onClick(R.id.dialog_right, type);
        } else if (id == R.id.dialog_order_problem) {
            // Opens the problem dialog without dismissing this one, so it appears above it.
            orderProblemDialog.showDialog();
        }
    }

}
