/*
 * Shows toasts with the application context from any thread. A single static Toast is kept, so
 * each new message cancels the one still on screen.
 */
package cn.melvarex.kxys.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import cn.melvarex.kxys.app.HappyApplication;

/**
 * 提示（应用Context，可在任意线程调用，新的提示替换旧的）
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(@StringRes int resId) {
        show(HappyApplication.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (msg == null) {
            // A null message is ignored, while an empty one still shows.
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Cancel and replace run only on the main thread, so the static field is touched
                // from that thread alone.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(HappyApplication.getInstance(), msg, duration);
                toast.show();
            }
        };
        // Calls already on the main thread show at once; others are posted to the main looper,
        // since toasts need that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
