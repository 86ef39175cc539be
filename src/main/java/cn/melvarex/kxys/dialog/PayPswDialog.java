/*
 * Collects a payment password in a centred dialog that shows the amount to pay and, optionally, an
 * extra fee. The caller's MyOnClickListener receives either the finished password, tagged with the
 * edit text's id, or a forgot-password event with a null value. Closing through the delete icon
 * notifies no one. Each way out hides the soft keyboard first and then dismisses the dialog. The
 * password and delete paths also clear the entered digits, so the next showDialog starts empty.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SoftInputUtil;
import cn.melvarex.kxys.widget.PayPswEditText;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class PayPswDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private PayPswEditText pswEditText;
    private TextView moneyTv;
    private TextView handMoneyTv;
    private ImageView deleteImg;
    private TextView forgotPswTv;

    private MyOnClickListener myOnClickListener;


    public PayPswDialog(Context context, MyOnClickListener myOnClickListener) {
        mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }


    private void init() {
        mDialog = new Dialog(mContext, R.style.PayDialogStyle);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_psw, null);
        deleteImg = (ImageView) mView.findViewById(R.id.dialog_pay_delete);
        moneyTv = (TextView) mView.findViewById(R.id.dialog_pay_money);
        handMoneyTv= (TextView) mView.findViewById(R.id.dialog_pay_hand_money);
        pswEditText = (PayPswEditText) mView.findViewById(R.id.dialog_pwd_edit_text);
        forgotPswTv = (TextView) mView.findViewById(R.id.dialog_pwd_forgot_password);

        deleteImg.setOnClickListener(this);
        forgotPswTv.setOnClickListener(this);

        // Runs when PayPswEditText reports a complete entry. The password reaches the listener
        // before the field is cleared, so the listener gets the full string.
        pswEditText.setOnTextFinishListener(new PayPswEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String pwd) {
                SoftInputUtil.hideSoftKeyboard(mContext,pswEditText);
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(R.id.dialog_pwd_edit_text, pwd);
                }
                dismissDialog();
                pswEditText.getEdit().getText().clear();
            }

            @Override
            public void onUndone() {
            }
        });
        pswEditText.initStyle(R.drawable.pay_etbg, 6, 0.33f, R.color.color_999999, R.color.color_000000, 30);
        try {
            // Must run before setContentView, because Android rejects window feature requests once
            // content is set.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setLayout(ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(50), ViewGroup.LayoutParams.WRAP_CONTENT);//自定义宽、高
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "PwdDialog->init()",false);
        }
    }

    /**
     * Makes the fee line visible and fills it with the money symbol resource followed by money.
     * Nothing in this class hides it again, so a reused instance keeps showing the fee.
     */
    public void setHandMoney(String money){
        handMoneyTv.setVisibility(View.VISIBLE);
        handMoneyTv.setText("额外扣除"+ mContext.getString(R.string.main_money_symbol) +money+"手续费");
    }

    /**
     * Fills the amount through the pay_money format string before showing, so each call can show a
     * different amount with the same dialog.
     */
    public void showDialog(String money) {
        moneyTv.setText(String.format(mContext.getString(R.string.pay_money), money));
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Exception e) {
            AppErrorHandler.getInstance().handleException(e, "PwdDialog->showDialog()",false);
        }
    }

    public void setBackInvalid() {
        if (mDialog != null) {
            mDialog.setCancelable(false);
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable ex) {
            AppErrorHandler.getInstance().handleException(ex, "PwdDialog->dismissDialog()",false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing through the delete icon clears any partly typed digits and calls no
            // listener.
            case R.id.dialog_pay_delete:
                SoftInputUtil.hideSoftKeyboard(mContext,deleteImg);
                dismissDialog();
                pswEditText.getEdit().getText().clear();
                break;
            // Dismisses first, then reports the forgot-password request with its id and a null
            // value.
            case R.id.dialog_pwd_forgot_password:
                SoftInputUtil.hideSoftKeyboard(mContext,forgotPswTv);
                dismissDialog();
                myOnClickListener.onClick(R.id.dialog_pwd_forgot_password,null);
                break;
        }
    }
}
