/*
 * Builds a wrap-content, centered progress dialog from public_loading and returns it without
 * showing it. The caller must call show and, later, dismiss.
 */
package cn.melvarex.kxys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.melvarex.kxys.R;

/**
 * 进度弹框
 */
public class LoadingDialog {

    public static Dialog showAlertDialog(Activity context, boolean isCanBack) {
        final Dialog mAlertDialog = new Dialog(context, R.style.dialogWhiteStyle);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.public_loading, null);
        mAlertDialog.setContentView(mView);
        Window dialogWindow = mAlertDialog.getWindow();
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(width, height);
        dialogWindow.setGravity(Gravity.CENTER);
        // isCanBack decides whether the back key can cancel the dialog. Pass false for loads the
        // user must not abort.
        mAlertDialog.setCancelable(isCanBack);
        return mAlertDialog;
    }

}
