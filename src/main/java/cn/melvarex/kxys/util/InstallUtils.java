/*
 * Reports whether an app with a given package name is installed by asking the PackageManager for
 * its info.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查支付宝、微信是否已安装
 */
public class InstallUtils {

    public static boolean checkAliPayInstalled(Context context) {
        return isInstallByRead(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 按包名查询已安装的应用
     */
    public static boolean isInstallByRead(Context context, String packageName) {
        try {
            // NameNotFoundException for an absent package maps to false. On newer Android
            // versions, a package this app is not allowed to see is also reported as absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
