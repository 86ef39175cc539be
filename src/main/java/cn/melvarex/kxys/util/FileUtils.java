/*
 * File helpers for external storage that cover mount checks, app directories, folder creation,
 * recursive deletion, channel-based copying, size strings and JPEG compression.
 * compressFile(String) decodes a downsampled bitmap and lowers JPEG quality until the bytes fit in
 * 500 KB. It then calls compressFile(Bitmap) to create a timestamp-named file in "kxys" under
 * getRootFilePath() and overwrites that file with the smaller bytes. Most methods print exceptions
 * and return a flag, null or a default instead of throwing, while compressFile(String) throws
 * IOException.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 文件操作的通用类
 */
public class FileUtils {

    /**
     * getAudioRecordDir appends this to the external storage root.
     */
    static String AUDIO_RECORD = "/HappyAudio";

    /**
     * 程序是否有SD卡
     */
    public static boolean haveSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取应用目录路径(类型：/sdcard/happy/)
     */
    public static String getSdcardAppPath() {
        String sdcardAppPath = "";
        try {
            // Concatenating the File appends its path. On failure the base falls back to
            // "/sdcard", so the result is "/sdcard/happy/" and always ends with a separator.
            sdcardAppPath += Environment.getExternalStorageDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            sdcardAppPath = File.separator + "sdcard";
        }
        sdcardAppPath += File.separator + "happy" + File.separator;
        return sdcardAppPath;
    }

    /**
     * 语音的存储路径 /HappyAudio
     */
    public static File getAudioRecordDir() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_RECORD);
        if (!file.exists()) {
            // mkdir creates only the last level and its result is ignored, so the returned File
            // may not exist.
            file.mkdir();
        }
        return file;
    }

    /**
     * 判断文件路径是否存在，不在创建
     */
    public static boolean isExistFolder(String filePath) {
        boolean result = false;

        if (TextUtils.isEmpty(filePath)) {
            return result;
        }

        File file = new File(filePath);
        if (file.exists()) {
            result = true;
        } else if (file.mkdirs()) {
            result = true;
        }

        return result;
    }

    public static String FormatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static boolean deleteFile(String fileName) {
        try {
            File file = new File(fileName);
            // A non-directory or missing path is deleted directly. A directory has its contents
            // removed recursively, but the directory itself is kept, and the method returns true
            // whatever happened.
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] filelist = file.list();
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(fileName + File.separator + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        deleteFile(fileName + File.separator + filelist[i]);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean copyFile(File source, String path) {
        if (source == null || path == null) {
            return false;
        }

        File newFile = new File(path);
        // An existing target is removed and recreated. A createNewFile failure is only printed,
        // and the copy still goes ahead because FileOutputStream creates the file.
        if (newFile.exists()) {
            newFile.delete();
        }

        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }


        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(newFile);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure both streams are closed quietly and the method returns false, while on
            // success only the channels are closed below.
            closeQuietly(fis, fos);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fis, fos);
            return false;
        }

        try {
            inChannel.close();
            outChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * Null entries are skipped and IOException is ignored, so one failed close does not stop the
     * rest.
     */
    private static void closeQuietly(Closeable... items) {
        for (Closeable c : items) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 获取文件的大小（MB）
     */
    public static String getFileSize(String path) {

        File f = new File(path);

        String ssize = "0 MB";

        if (!f.exists()) {
            return ssize;
        }

        // The value is bytes / 1024 / 1024 with no rounding, so 1572864 bytes gives "1.5MB". A
        // missing file gives "0 MB", with a space.
        float sizeMB = f.length() / 1024f / 1024f;

        ssize = sizeMB + "MB";

        return ssize;

    }


    /**
     * 压缩上传图片
     *
     * @param bitmap 要保存的图片
     * @return 保存后的文件，失败时为 null
     */
    public static File compressFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        File mCurrentPhotoFile = null;
        //保存图片文件夹
        File dir = new File(getRootFilePath(), "kxys");
        if (!dir.exists()) {
            dir.mkdir();
        }
        //通过当前时间生成图片名称，避免重复并方便查找
        String filename = "img_" + System.currentTimeMillis() + ".jpg";

        mCurrentPhotoFile = new File(dir, filename);
        FileOutputStream fos = null;
        try {
            if (!mCurrentPhotoFile.exists()) {
                mCurrentPhotoFile.createNewFile();
            }
            //存储图片
            fos = new FileOutputStream(mCurrentPhotoFile);
            // The image is written as a JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            // On IOException the stream is closed and the method returns null.
            closeQuietly(fos);
            return null;
        }
        return mCurrentPhotoFile;
    }


    public static String getRootFilePath() {
        //如果有SD卡，则获取SD卡的目录
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            // Without mounted external storage the root falls back to the data directory plus
            // "/data/", again with a trailing slash.
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

    public static boolean hasSDCard() { // 判断是否插入SD卡
        boolean status;
        String state = Environment.getExternalStorageState(); // 取得sd卡状态
        // This is the same MEDIA_MOUNTED test as haveSdCard and DeviceUtils.sdcardState.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return status = false;
        } else {
            return status = true;
        }
    }

    /**
     * 压缩上传图片
     *
     * @param info 原图路径
     * @return 压缩后的文件
     */
    public static File compressFile(String info) throws IOException {
        // 原图
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(info)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This asks the decoder for an image reduced by a factor of about three in each dimension,
        // which cuts memory before quality compression starts.
        opts.inSampleSize = 3;

        Bitmap mBitmap = BitmapFactory.decodeStream(bis, null, opts);
        bis.close();
        // A file that cannot be decoded as an image becomes an IOException instead of a null
        // bitmap.
        if (mBitmap == null) {
            throw new IOException("Unable to decode image: " + info);
        }

        //质量压缩
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        int option = 100;
        mBitmap.compress(Bitmap.CompressFormat.JPEG, option, byteout);
        // option drops only after each compress, so the first pass repeats quality 100. If 100
        // gives 700 KB, the loop recompresses at 100 and then at 90, 80 and so on until the output
        // is 500 KB or less.
        while (byteout.toByteArray().length / 1024 > 500) {
            byteout.reset();//重置byteout即清空byteout
            //压缩为原来的option/100
            mBitmap.compress(Bitmap.CompressFormat.JPEG, option, byteout);
            option -= 10;//每次都减少10
        }
        // The file is created through compressFile(Bitmap) and then overwritten with the
        // quality-reduced bytes.
        File thumb = compressFile(mBitmap);
        // If compressFile(Bitmap) failed, thumb is null, nothing is written and null is returned.
        if (thumb != null) {
            // This overwrites the quality-80 file with the loop's bytes, and the finally block
            // closes the stream even if the write throws.
            FileOutputStream out = new FileOutputStream(thumb);
            try {
                out.write(byteout.toByteArray());
            } finally {
                out.close();
            }
        }
        //回收Bitmap对象
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The bitmap is always non-null here because a failed decode already threw; recycle
            // frees its pixels before System.gc() is requested.
            mBitmap.recycle();
            System.gc();

        }
        byteout.close();
        return thumb;
    }


}
