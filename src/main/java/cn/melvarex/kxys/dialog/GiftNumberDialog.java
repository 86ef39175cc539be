/*
 * Lets the user pick a gift count from 0 to 999 with ±1 and ±10 buttons, and hands the count to
 * the caller on confirm. The count lives in the size field: the four step listeners change it and
 * copy it into numTv, while onClick handles cancel and confirm. Nothing resets size, so reopening
 * the same instance starts from the last chosen count. The dialog keeps Dialog's default
 * cancelable state, so the back key can close it without calling the listener.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class GiftNumberDialog implements View.OnClickListener {

    private Context mContext;
    private MyOnClickListener myOnClickListener;
    private View mView;
    private Dialog mDialog;
    private ImageView addImg, cutImg;
    /**
     * Chosen count, held within 0..999 by the step listeners. It starts at 0, and numTv is first
     * written only after a step.
     */
    private int size = 0;
    private TextView numTv, addTenTv, cutTenTv, cancelTv, confirmTv;


    public GiftNumberDialog(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_gift_number, null);

        numTv = (TextView) mView.findViewById(R.id.dialog_num_size);
        addImg = (ImageView) mView.findViewById(R.id.dialog_num_add);
        cutImg = (ImageView) mView.findViewById(R.id.dialog_num_cut);
        cutTenTv = (TextView) mView.findViewById(R.id.dialog_num_cut_ten);
        addTenTv = (TextView) mView.findViewById(R.id.dialog_num_add_ten);
        cancelTv = (TextView) mView.findViewById(R.id.dialog_left);
        confirmTv = (TextView) mView.findViewById(R.id.dialog_gift_right);

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the count at 999; a tap at 999 leaves the count unchanged.
                if (size >= 999)
                    return;
                size++;
                numTv.setText(size+"");
            }
        });
        cutImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count from going below zero.
                if (size > 0) {
                    size--;
                    numTv.setText(size+"");
                }
            }
        });
        addTenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking at 990 and above keeps the sum at most 999: 989 + 10 gives 999, while
                // 990 + 10 would give 1000.
                if (size >= 990)
                    return;
                size += 10;
                numTv.setText(size+"");
            }
        });
        cutTenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts only when a full ten is available, so 7 stays 7 rather than going
                // negative.
                if (size >= 10) {
                    size -= 10;
                    numTv.setText(size+"");
                }
            }
        });


        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        initWindow();
    }


    public void initWindow() {
        try {
            // This must come before setContentView, which follows directly.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();

            ScreenUtil screenUtil = ScreenUtil.instance(mContext);
            int width = screenUtil.getScreenWidth();
            int height = screenUtil.dip2px(80);
            // The width is the screen width minus dip2px(80). For example, 1080 px minus 240 px
            // gives an 840 px window.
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_gift_right) {
            // A zero count shows a toast asking for a quantity and keeps the dialog open.
            if (size == 0) {
                ToastUtil.showToast("请选择赠送数量");
                return;
            }
            dismissDialog();
            // Dismisses first, then passes size as an int payload rather than the empty string
            // that the other confirm callbacks send.
            myOnClickListener.onClick(R.id.dialog_gift_right, size);
        } else if (id == R.id.dialog_left) {
            dismissDialog();
        }
    }

}
