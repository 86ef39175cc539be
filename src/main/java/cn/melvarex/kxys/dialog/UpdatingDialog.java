/*
 * Downloads a file from a URL to a local path while showing a non-cancelable progress dialog, then
 * starts installing the file. Building the object already deletes any file at the path and starts
 * an UpdateThreadUtils worker, whether or not show is called. The worker reports through the inner
 * Handler, whose messages carry an error flag, a message, a byte size and a percentage under
 * "total". Progress messages set the size label once and the percent label each time. An error or
 * a percentage of 100 stops the handler and dismisses the dialog. Only 100 starts installation.
 */
package cn.melvarex.kxys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.update.InstallAPK;
import cn.melvarex.kxys.update.UpdateThreadUtils;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.io.File;

/**
 * 下载进度
 */

public class UpdatingDialog {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private String mClientUrl = "";
    private UpdateThreadUtils mClientThread;
    private String mClientPath = "";

    /**
     * File size in megabytes; it stays 0 until the first message with a positive size, and being
     * non-zero marks the size label as already set.
     */
    private float mFilesize = 0;

    /**
     * Created in startDownload and set to null in exit.
     */
    private HandlerClass mHandler;

    private TextView sizeTv,rateTv;
    private ProgressBar progressBar;

    public UpdatingDialog(Context context, String url, String path) {
        mContext = context;
        mClientUrl = url;
        mClientPath = path;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.DialogNormalStyle);
        mDialog.setCancelable(false);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_updating, null);

        sizeTv = (TextView) mView.findViewById(R.id.dialog_updating_size);
        rateTv = (TextView) mView.findViewById(R.id.dialog_updating_rate);
        progressBar = (ProgressBar) mView.findViewById(R.id.dialog_updating_progressBar);

        // Fills the size template with 0 so the label reads as an empty size before the first
        // progress message arrives.
        sizeTv.setText(String.format(mContext.getResources().getString(R.string.update_file_size), 0f));
        rateTv.setText("0%");
        startDownload();
    }

    private void startDownload() {
        // Removes any file left at the target path before the worker starts.
        File file = new File(mClientPath);
        if (file.exists())
            file.delete();
        // A Handler built with no arguments binds to the calling thread's Looper, so the dialog
        // must be constructed on a thread with a Looper, such as the main thread, for
        // handleMessage to update views there.
        mHandler = new HandlerClass();
        mClientThread = new UpdateThreadUtils(mContext, mHandler,
                mClientUrl, mClientPath);
        mClientThread.start();
    }

    public void show() {
        try {
            // Content view and window size are applied here rather than in init, and again on
            // every call.
            mDialog.setContentView(mView);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.instance(mContext).dip2px(60),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            mDialog.show();
        }catch (Throwable e){
            AppErrorHandler.getInstance().handleException(e,"Dialog->show()",false);
        }
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    private void exit() {
        try {
            if (mHandler != null) {
                // Clearing all queued callbacks and messages drops progress updates already
                // posted, so none run after the dialog is gone.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mDialog != null)
                mDialog.dismiss();
        }catch (Throwable e){
            AppErrorHandler.getInstance().handleException(e,"Dialog->exit()",false);
        }
    }

    /**
     * Example: size 5242880 bytes gives 5242880 / 1024 / 1024 = 5.0 MB for the label. Any rate of
     * 100 or more skips the bar update and finishes.
     */
    private void setProgress(int size, long rate) {
        if (mFilesize == 0 && size > 0) {
            mFilesize = size / 1024f / 1024f;
            sizeTv.setText(String.format(mContext.getResources().getString(R.string.update_file_size), mFilesize));
        }

        rateTv.setText(rate+"%");
        if (rate < 100)
            progressBar.setProgress((int) rate);
        else {
            // exit runs before installation so the dialog is closed and no queued message can
            // reach setProgress again.
            exit();
            LogUtil.e("下载完成 开启安装1111111");
            InstallAPK.startInstall(mContext, mClientPath);
        }
    }

    class HandlerClass extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Missing Bundle keys read as null or 0, so a message without "iserror" is treated as
            // progress.
            String message = msg.getData().getString("message");
            int size = msg.getData().getInt("size");
            long rate = msg.getData().getLong("total");

            int iserror = msg.getData().getInt("iserror");
            if (iserror == 1) {
                // An empty error message falls back to the generic update_cancel text; either way
                // the toast is shown before exit.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(mContext.getResources().getString(R.string.update_cancel));
                    exit();
                } else {
                    ToastUtil.showToast(message);
                    exit();
                }
            } else {
                setProgress(size,rate);
            }
        }
    }

}
