/*
 * Static helpers that query Android system services and the PackageManager for SDK level, app
 * version, device id, storage state, network type, screen size and the device MAC address. Some
 * take a Context, while others reach the HappyApplication singleton and need it to exist already.
 * getMac picks a source by SDK level, scanning NetworkInterface first on API 23 and above and
 * falling back to WifiManager, and the WifiManager path asks checkPermission first. Failures
 * mostly come back as sentinel strings, empty strings, null or 0 rather than as exceptions.
 */
package cn.melvarex.kxys.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

    /**
     * getNetworkType returns these codes, and 0 stands for no network or a type it does not
     * recognise.
     */
    public final static int NETTYPE_WIFI = 0x01;
    public final static int NETTYPE_CMWAP = 0x02;
    public final static int NETTYPE_CMNET = 0x03;

    /**
     * VERSION_CODES.M is API 23, the same threshold that checkPermission and getMac compare
     * against directly.
     */
    public static boolean Build_VERSIONCODES_M() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        return false;
    }

    /**
     * 获取应用程序版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVerName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Each sentinel marks a different failure: "error" when the package is not found,
            // "error1" when the info is null and "not set" when there is no versionName.
            return "error";
        }
        if (packInfo == null)
            return "error1";

        if (packInfo.versionName == null) {
            return "not set";
        }
        return packInfo.versionName;
    }


    public static String getDeviceId(Context context) {
        String deviceId ;
        // 获取失败时使用随机 UUID
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Without READ_PHONE_STATE the method returns an empty string; a random UUID is used
            // only when the lookup throws, and each such call produces a different UUID.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    /**
     * 通过系统属性 ro.serialno 获取设备序列号
     */
    private static String getDeviceSerialForMid2() {
        String deviceSerial = "";
        try {
            // android.os.SystemProperties is reached by reflection, and get is static, so the
            // receiver passed to invoke is ignored; any failure leaves the empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            deviceSerial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {

        }
        return deviceSerial;
    }

    /**
     * 判断当前是否有sdcard
     *
     * @return true 有 false 无
     */
    public static boolean sdcardState() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取应用程序版本号
     *
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            // Only a positive version code is returned, and zero, negative values or an exception
            // reported through AppErrorHandler all give 0.
            if ((versionCode != 0) && (versionCode > 0)) {
                return versionCode;
            }
        } catch (Exception e) {
            AppErrorHandler.getInstance().handleException(e
                    , "DeviceUtils->getAppVersionCode()", false);
        }

        return 0;
    }

    /**
     * 获取当前网络的状态
     *
     * @return 网络类型 0:无网络 1:wifi 2:CM_WAP 3:CM_NET
     */
    public static int getNetworkType() {
        int networkType = 0;
        // The application singleton supplies the context, so this needs HappyApplication
        // initialised before it is called.
        ConnectivityManager connMgr = (ConnectivityManager) HappyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (null == networkInfo) {
            networkType = 0;
            return networkType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // For mobile networks the extra info is compared case-insensitively with "cmnet". Any
            // other non-empty value maps to CMWAP, empty extra info leaves 0, and network types
            // other than mobile and wifi also give 0.
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                networkType = extraInfo.toLowerCase().equals("cmnet") ?
                        NETTYPE_CMNET : NETTYPE_CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            networkType = NETTYPE_WIFI;
        }
        return networkType;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // The width is in pixels, read from the application's current display metrics.
        return HappyApplication.getInstance().getResources()
                .getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return HappyApplication.getInstance().getResources()
                .getDisplayMetrics().heightPixels;
    }

    /**
     * 当前设备机器的Mac地址
     */
    public static String getMac(Context context) {
        if (context == null) {
            return "";
        }

        String mac = "";
        // Below API 23 WifiManager is queried directly; from 23 on, the interface scan runs first
        // and WifiManager is used only if that yields null or an empty string.
        if (Build.VERSION.SDK_INT < 23) {
            mac = getMacBySystemInterface(context);
        } else {
            mac = getMacByJavaAPI();
            if (TextUtils.isEmpty(mac)) {
                mac = getMacBySystemInterface(context);
            }
        }
        return mac;
    }

    /**
     * 6.0后通过遍历系统NetworkInterface获取手机的Mac地址
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getMacByJavaAPI() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                // Only wlan0 or eth0 are considered, and the first match ends the loop even when
                // its hardware address is missing, which leaves mac null.
                if ("wlan0".equals(ni.getName()) || "eth0".equals(ni.getName())) {
                    byte[] hardwareAddress = ni.getHardwareAddress();
                    if (hardwareAddress == null || hardwareAddress.length == 0) {
                        break;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        // Each byte prints as two uppercase hex digits plus a colon, negative
                        // bytes included. Bytes 0x0A and 0xFF build "0A:FF:", the trailing colon
                        // is removed and the result is lowercased to "0a:ff".
                        buf.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mac = buf.toString().toLowerCase(Locale.getDefault());
                    break;
                }
            }
        } catch (Throwable e) {
        }
        // Any Throwable during the scan is swallowed, and the method then returns whatever mac
        // holds, usually null.
        return mac;
    }

    /**
     * 通过系统接口获取Mac地址-wifi
     */
    private static String getMacBySystemInterface(Context context) {
        if (context == null) {
            return "";
        }

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Connection info is read only when ACCESS_WIFI_STATE is granted, and otherwise the
            // method returns an empty string.
            if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * On API 23 and above, Context.checkSelfPermission is called by reflection and any failure
     * counts as denied. Older versions ask PackageManager about this app's own package, and a null
     * context returns false.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                result = (rest == PackageManager.PERMISSION_GRANTED);

            } catch (Throwable e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }
}
