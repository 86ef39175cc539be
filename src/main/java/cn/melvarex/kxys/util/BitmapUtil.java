/*
 * Converts bitmaps to and from PNG bytes, rotates or mirrors them, and renders a laid-out View
 * into a new bitmap. Both transforms build their result with Bitmap.createBitmap and a Matrix over
 * the full source size.
 */
package cn.melvarex.kxys.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理（人脸照片、签名、规则与合同截图的上传准备）
 */
public class BitmapUtil {

    public static Bitmap conveByteToBitmap(byte[] data) {
        // Returns null when the bytes do not decode to an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * PNG编码
     */
    public static byte[] converBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 旋转图片
     */
    public static Bitmap setRotateAngle(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For 90 or 270 degrees the result's width and height swap. Filtering smooths the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 水平镜像（前置摄像头）
     */
    public static Bitmap reverseHorizontalBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the image left to right.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把已布局的View画成图片（主线程调用）
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        // The view must already be measured and laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 按quality压缩为PNG；type为1时返回byte[]，否则返回解码后的Bitmap
     */
    public static Object compressBitmap(Bitmap bitmap, int quality, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        byte[] data = out.toByteArray();
        // The caller casts the result: byte[] for type 1, and Bitmap for any other value.
        return type == 1 ? data : conveByteToBitmap(data);
    }
}
