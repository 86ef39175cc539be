/*
 * Installs itself as the process-wide default uncaught-exception handler the first time
 * getInstance() runs, and keeps the previous default handler so crashes can be passed on to it.
 * getInstance() also caches app-version and device strings, each with a label prefix, in static
 * fields. Each report goes through handleException, which logs a text block built by
 * fomatCrashInfo and can optionally end the process. uncaughtException calls it with the tag
 * "default" and never asks it to kill, then hands the crash to the saved handler or exits.
 */
package cn.melvarex.kxys.widget.error;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.util.DateUtils;
import cn.melvarex.kxys.util.DeviceUtils;
import cn.melvarex.kxys.util.MD5Util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppErrorHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static volatile AppErrorHandler instance;
    private static String appVerName;
    private static String appVerCode;
    private static String OsVer;
    private static String vendor;
    private static String model;
    private static String appFunction;

    private AppErrorHandler() {
        // The old default must be read before registering this object; in the other order it would
        // capture itself, and uncaughtException would call itself without end.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Double-checked locking on the volatile field, so the constructor, and with it the handler
     * registration, runs once. The info strings are refilled by any thread that saw null, even if
     * another thread built the instance first.
     */
    public static AppErrorHandler getInstance() {
        if (instance == null) {
            synchronized (AppErrorHandler.class) {
                if (instance == null) {
                    instance = new AppErrorHandler();
                }
                // 基本设备信息
                appVerName = "appVerName:" + DeviceUtils.getVerName(HappyApplication.getInstance());
                appVerCode = "appVerCode:" + DeviceUtils.getAppVersionCode(HappyApplication.getInstance());
                // Only the label is stored here; fomatCrashInfo appends the caller's msg, giving
                // for example "appFunction:default".
                appFunction = "appFunction:";
                OsVer = "OsVer:" + Build.VERSION.RELEASE;
                vendor = "vendor:" + Build.MANUFACTURER;
                model = "model:" + Build.MODEL;
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Every uncaught exception is reported, then passed to the earlier default handler, which ends the process.
        handleException(ex, "default", false);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            System.exit(1);
        }
    }

    /**
     * With killproc true it kills background processes of its own package and exits with status 0.
     * The caller owns termination when it passes false.
     */
    public void handleException(Throwable ex, String msg, boolean killproc) {
        Log.e("AppErrorHandler", fomatCrashInfo(ex, msg));
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        if (killproc) {
            ActivityManager activity = (ActivityManager) HappyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            activity.killBackgroundProcesses(HappyApplication.getInstance().getPackageName());
            System.exit(0);
        }
    }


    /**
     * Static fields read here stay null until getInstance() has run; StringBuffer then appends the
     * text "null" for them.
     */
    private String fomatCrashInfo(Throwable ex, String msg) {
        StringBuffer sb = new StringBuffer();
        String line = System.getProperty("line.separator");
        // 系统当前时间
        sb.append("logTime:" + DateUtils.getCurrentTime()).append(line);
        // 应用版本信息
        sb.append(appVerName).append(line);
        sb.append(appVerCode).append(line);
        sb.append(appFunction + msg).append(line);
        // 设备信息
        sb.append(OsVer).append(line);
        sb.append(vendor).append(line);
        sb.append(model).append(line);
        sb.append("exception:" + ex.toString()).append(line);
        // crash堆栈信息
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        String dump = writer.toString();
        // A hash of the full stack dump gives a short key, so identical traces produce the same
        // value.
        sb.append("crashMD5:" + MD5Util.md5(dump)).append(line);
        sb.append("crashDump:" + "{" + dump + "}").append(line);
        printWriter.close();

        StringBuffer fb = new StringBuffer();
        // Marker lines and trailing blank lines set each report apart when several end up in one
        // log.
        fb.append("&start---new2>>>>>>>>>>>>>>>>>>>>>>").append(line).append(sb)
                .append("&end---").append(line).append(line).append(line);

        return fb.toString();

    }
}
