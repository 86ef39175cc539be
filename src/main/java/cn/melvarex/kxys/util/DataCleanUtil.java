/*
 * Measures a directory tree and formats its total size in B, KB, MB or GB with two decimals. It
 * also clears the app's cache directory through FileUtils.
 */
package cn.melvarex.kxys.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除
 */
public class DataCleanUtil {

    /**
     * 目录下所有文件的大小，例如 "1.20MB"
     */
    public static String getCacheSize(File dir) throws Exception {
        double size = getFolderSize(dir);
        // Below 1024 the byte count prints without decimals. 1536 bytes gives "1.50KB", and
        // 1,258,291 bytes gives "1.20MB".
        if (size < 1024) {
            return (long) size + "B";
        } else if (size < 1024 * 1024) {
            return BigDecimalUtil.div(size, 1024, 2) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return BigDecimalUtil.div(size, 1024 * 1024, 2) + "MB";
        }
        // 1024.0 keeps the GB divisor in floating point.
        return BigDecimalUtil.div(size, 1024.0 * 1024 * 1024, 2) + "GB";
    }

    /**
     * 清除应用内部缓存（/data/data/包名/cache）
     */
    public static void cleanInternalCache(Context context) {
        FileUtils.deleteFile(context.getCacheDir().getAbsolutePath());
    }

    private static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            // A plain file counts its length, and a path that does not exist counts 0.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // An unreadable directory lists as null and adds nothing.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }
}
