/*
 * Posts a single system notification for an incoming message, but only while the app is not in the
 * foreground. One lazily created instance holds the application context and the system
 * NotificationManager, and sendNotification builds a notification that opens the app's launch
 * activity when tapped. Because every call reuses the same notification ID, a new message replaces
 * the previous notification instead of adding another.
 */
package cn.melvarex.kxys.IM.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.util.EasyUtils;

/**
 * 自定义通知工具类，实现最基本的通知功能，如需完善通知栏信息，可酌情进行修改。
 */
public class EMNotificationManager {
    private static final String TAG = "NotificationManager";
    /**
     * The shared instance; it is created once by getInstance and never reset.
     */
    private static EMNotificationManager instance;
    private Context context;
    // 用以标识NotificationManager中的通知
    private static int ID_NOTIFICATION = 341;
    private NotificationManager notificationManager = null;

    private EMNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

    }
    public static synchronized EMNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EMNotificationManager.class) {
                if (instance == null) {
                    // Stores the application context rather than the caller's, so the singleton
                    // does not keep an Activity alive; contexts passed on later calls are ignored.
                    instance = new EMNotificationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void sendNotification(String message) {
        // When the app is visible, no notification is posted at all.
        boolean running = EasyUtils.isAppRunningForeground(context);
        if (running) {
            return;// 程序在运行的时候，就不在这里调用通知，而是在界面进行刷新。
        }
        try{
            String packageName = context.getApplicationInfo().packageName;
            String appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // FLAG_UPDATE_CURRENT reuses the existing pending intent for request code 341 and
            // replaces its extras with those of this intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    ID_NOTIFICATION, i, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon) // 设置通知图标
                    .setSound(defaultSoundUri)
                    .setWhen(System.currentTimeMillis()) // 设置通知时间
                    .setAutoCancel(true) // 自动消失
                    .setContentTitle(appName) // 设置通知标题
                    .setTicker(message)
                    .setContentText(message)// 消息内容
                    .setContentIntent(contentIntent) // 设置通知栏点击意图
                    .build();

            notificationManager.notify(ID_NOTIFICATION, notification);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
