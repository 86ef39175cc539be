/*
 * Shows a centred two-button confirmation whose message and button labels are chosen by an integer
 * type. It reports which button was pressed, together with that type, to the caller's
 * MyOnClickListener. The constructor stores the type before init, because init reads it to fill
 * the texts. setType can later relabel the dialog only for types 14 to 16, but it changes the type
 * reported on clicks for any value. Both buttons dismiss the dialog before the listener runs.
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

public class PublicDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView contentTv;
    private TextView leftTv;
    private TextView rightTv;
    private View line;
    /**
     * Selects the texts in init and is passed as the value of every click callback, so one
     * listener can serve several dialogs.
     */
    private int type;

    private MyOnClickListener myOnClickListener;


    public PublicDialog(Context context, MyOnClickListener myOnClickListener, int type) {
        mContext = context;
        this.myOnClickListener = myOnClickListener;
        // Has to be set before init, which branches on it.
        this.type = type;
        init();
    }

    /**
     * Only 14, 15 and 16 change the texts; each centres the message and uses cancel and confirm
     * labels. Other values keep the current texts but still change what onClick reports. For
     * example, setType(15) on a dialog built as type 6 shows the delete-comment message, and a
     * right click then reports 15.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 14) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.main_no_attention));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 15) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.msg_delete_comment));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 16) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.msg_delete_move));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        }
    }


    /**
     * Inflates the layout and fills the message and labels by type. Types 1 to 18 each have a
     * branch, and any other value keeps the layout's own texts. The click listeners are attached
     * after the branch, whatever the type.
     */
    private void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_public, null);
        contentTv = (TextView) mView.findViewById(R.id.login_dialog_content);
        leftTv = (TextView) mView.findViewById(R.id.login_dialog_left);
        rightTv = (TextView) mView.findViewById(R.id.login_dialog_right);
        line = mView.findViewById(R.id.login_dialog_line);
        // Centred message gravity is set per branch. Types 1, 2, 4, 5, 6, 12 and 14 keep the
        // layout's gravity here, while setType(14) does centre it.
        if (type == 1) {
            contentTv.setText(mContext.getString(R.string.register_find_content));
            leftTv.setText(mContext.getString(R.string.main_back));
            rightTv.setText(mContext.getString(R.string.main_register));
        } else if (type == 2) {
            // Type 2 is a single-button notice. The left button and its divider are hidden, and
            // the right label is left as the layout gives it.
            contentTv.setText(mContext.getString(R.string.login_account_content));
            leftTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else if (type == 3) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.register_account_content));
            leftTv.setText(mContext.getString(R.string.main_back));
            rightTv.setText(mContext.getString(R.string.main_login));
        } else if (type == 4) {
            contentTv.setText(mContext.getString(R.string.register_phone_content));
            // Type 4 uses the contact-service and input-new labels, so its left button is not a
            // plain cancel; the listener should treat it by type.
            leftTv.setText(mContext.getString(R.string.main_contact_service));
            rightTv.setText(mContext.getString(R.string.input_new));
        } else if (type == 5) {
            contentTv.setText(mContext.getString(R.string.login_phone_content));
            leftTv.setText(mContext.getString(R.string.main_back));
            rightTv.setText(mContext.getString(R.string.main_register));
        } else if (type == 6) {
            contentTv.setText(mContext.getString(R.string.order_cancel_tip));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 7) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.setting_exit_account));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 8) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.pay_set_tip));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_go_set));
        } else if (type == 9) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.location_open_say));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_go_set));
        } else if (type == 10) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.home_save_code));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 11) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.order_phone_tip));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 12) {
            contentTv.setText(mContext.getString(R.string.mine_tip));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 13) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.main_notify));
            // Type 13 also hides the left button and the divider. Its cancel text
            // is set anyway and never seen.
            leftTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 14) {
            contentTv.setText(mContext.getString(R.string.main_no_attention));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 15) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.msg_delete_comment));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 16) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.msg_delete_move));
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        } else if (type == 17) {
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(mContext.getString(R.string.move_exit_tip));
            // Type 17 sets its labels as literal strings rather than resources: the left one means
            // do not keep, the right one means keep.
            leftTv.setText("不保留");
            rightTv.setText("保留");
        } else if (type == 18) {
            contentTv.setGravity(Gravity.CENTER);
            // Type 18 also uses a literal message, asking the user to confirm changing the
            // technician.
            contentTv.setText("确定要更换技师");
            leftTv.setText(mContext.getString(R.string.main_cancel));
            rightTv.setText(mContext.getString(R.string.main_confirm));
        }
        // Attached for every type, including the left button hidden in types 2 and 13, where a
        // GONE view cannot be clicked.
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        initWindow();
    }

    /**
     * Disables cancelling with the back key, so the dialog closes through its buttons or
     * dismissDialog.
     */
    public void setBackInvalid() {
        if (mDialog != null) {
            mDialog.setCancelable(false);
        }
    }

    public void initWindow() {
        try {
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            // Width is the screen width less dip2px(80), and the window is centred; the height
            // comes from the content.
            dialogWindow.setLayout(ScreenUtil.instance(mContext).getScreenWidth()-ScreenUtil.instance(mContext).dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);//自定义宽、高
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
            // Failures go to AppErrorHandler with the flag false and are not rethrown, so
            // construction still finishes.
            AppErrorHandler.getInstance().handleException(e, "Dialog->showDialog()",false);
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Any throwable from dismiss goes to AppErrorHandler rather than out to the click handler.
     */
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
        // Both buttons dismiss first, then report their own id with the current type. Any other
        // view id is ignored.
        switch (v.getId()) {
            case R.id.login_dialog_left:
                dismissDialog();
                myOnClickListener.onClick(R.id.login_dialog_left, type);
                break;
            case R.id.login_dialog_right:
                dismissDialog();
                myOnClickListener.onClick(R.id.login_dialog_right, type);
                break;
        }
    }
}
