/*
 * Shows a full-width, non-cancelable gift prompt holding a use image, a delete image and a time
 * label. Building, inflating and window setup all happen in the constructor, so showDialog works
 * as soon as the object exists. The use image forwards R.id.dialog_gift_use with an empty string
 * to the caller's MyOnClickListener and leaves the dialog open. The delete image only dismisses
 * it.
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
import cn.melvarex.kxys.widget.error.AppErrorHandler;

public class GiftDialog implements View.OnClickListener {



        private Context mContext;
        private MyOnClickListener myOnClickListener;
        private View mView;
        private Dialog mDialog;
        private ImageView useImg ,deleteImg ;
        private TextView timeTv;

        public GiftDialog(Context context, MyOnClickListener myOnClickListener) {
            this.mContext = context;
            this.myOnClickListener = myOnClickListener;
            init();
        }

        public void init() {
            mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
            mDialog.setCancelable(false);
            mView = LinearLayout.inflate(mContext, R.layout.dialog_gift, null);

             useImg = (ImageView) mView.findViewById(R.id.dialog_gift_use);
             deleteImg = (ImageView) mView.findViewById(R.id.dialog_gift_delete);
            timeTv= (TextView) mView.findViewById(R.id.dialog_gift_time);

            useImg.setOnClickListener(this);
            deleteImg.setOnClickListener(this);
            initWindow();
        }


        public void initWindow() {
            try {
                // The title feature must be requested before setContentView, because Android
                // throws if it comes later; the catch below would then log the failure instead of
                // crashing.
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(mView);
                Window dialogWindow = mDialog.getWindow();
                // MATCH_PARENT lets the window take the full available width, unlike the other
                // dialogs, which subtract a dip margin.
                int width = LinearLayout.LayoutParams.MATCH_PARENT;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                dialogWindow.setLayout(width, height);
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
            if (id == R.id.dialog_gift_use) {
                // The dialog is not dismissed here, so the listener must call dismissDialog if the
                // dialog should close after a use.
                myOnClickListener.onClick(R.id.dialog_gift_use,"");
            } else if (id == R.id.dialog_gift_delete) {
                dismissDialog();
            }
        }

    }
