/*
 * Reads package details from a downloaded APK, decides whether it is a newer build of this same
 * app, and hands it to the system installer. getApkInfo feeds compare, which clears the stored
 * "downloadId" to -1 when it rejects the file. It rejects a missing PackageInfo, a different
 * package name, or a version code not higher than the installed one. startInstall builds a
 * FileProvider content URI on Android 7.0 and later and a plain file URI on older releases.
 */
package cn.melvarex.kxys.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import java.io.File;

/**
 * @description 获取本地 apk 文件详细信息
 */

public class InstallAPK {
	/**
	 * @description 获取安装包信息
	 */
	public static PackageInfo getApkInfo(Context ctx, String apkFilePath) {
		PackageManager pm = ctx.getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
		// compare treats as a failed download.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			return packageInfo;
		} else {
			return null;
		}

	}

	/**
	 * @description 比较 当前 版本和下载下来的 apk 版本
	 */
	public static boolean compare(PackageInfo curPackageInfo, Context ctx) {
		// An unreadable archive silently resets "downloadId" with no toast.
		if (curPackageInfo == null) {
			SharedPreferencesUtil.getInstance().put("downloadId",-1L);
			return false;
		}
		String curPackageName = ctx.getPackageName();
		if (curPackageInfo.packageName.equals(curPackageName)) {
			try {
				PackageInfo apkInfo = ctx.getPackageManager().getPackageInfo(
						curPackageName, 0);
				// Example: a downloaded versionCode of 12 against an installed 11 returns true; 11
				// against 11 shows the already-latest toast and clears "downloadId".
				if (curPackageInfo.versionCode > apkInfo.versionCode) {
					return true;
				}

				ToastUtil.showToast(R.string.update_new_version);
				SharedPreferencesUtil.getInstance().put("downloadId",-1L);
			} catch (PackageManager.NameNotFoundException e) {
				// If the lookup fails, the exception is only logged and false is returned without
				// resetting "downloadId".
				AppErrorHandler.getInstance().handleException(e,"InstallAPK->compare()",false);
			}
			return false;
		} else {
			// A package name that differs from this app's means the wrong file was downloaded, so
			// it is rejected and the stored id cleared.
			ToastUtil.showToast(R.string.update_apk_error);
			SharedPreferencesUtil.getInstance().put("downloadId",-1L);
			return false;
		}
	}

	public static void startInstall(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (!file.exists()) {
			ToastUtil.showToast("下载的安装包不存在");
			return;
		}
		if (file.isFile()) {
			LogUtil.e("文件路径" + file.getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

				// The authority string must match the FileProvider declared for the app, or
				// getUriForFile throws IllegalArgumentException.
				Uri fileUri = FileProvider.getUriForFile(context, "cn.melvarex.kxys.fileprovider", file);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Lets the installer read the content URI, which it could not open otherwise.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
				context.startActivity(intent);
			}else {
				//7.0之前的版本
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
				context.startActivity(intent);

            }



		} else {
			 // Reached when the path exists but is a directory, so the stored download id is
			 // cleared and a failure toast shown.
			 SharedPreferencesUtil.getInstance().put("downloadId",-1L);
			ToastUtil.showToast(R.string.update_install_failed);
		}
	}

}
