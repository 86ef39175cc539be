/*
 * Thin wrappers over android.util.Log that stay silent when sIsDebug is false. The one-argument
 * overloads use the class TAG, and the two-argument overloads use the caller's tag.
 */
package cn.melvarex.kxys.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static String TAG = "快乐养身Log";


    /**
     * Public and mutable, so setting it to false silences every method here.
     */
    public static boolean sIsDebug = true;

    public static void d(String TAG, String msg) {
        if (sIsDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (sIsDebug) {

            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sIsDebug) {

            Log.e(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (sIsDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (sIsDebug) {
            Log.e(TAG, msg);
        }
    }


}
