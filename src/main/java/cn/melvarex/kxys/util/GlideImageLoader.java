/*
 * A lazily created singleton that wraps Glide around the application context, starting each load
 * from Glide.with on that context instead of an Activity. The methods differ in their source (URL,
 * resource id or File) and in the RequestOptions applied: center crop, placeholder and error
 * images, priority, fixed size or GIF loop control. getInstance must first run after
 * HappyApplication exists, because the constructor reads its context.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 图片加载封装（基于 Glide）
 */

public class GlideImageLoader {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile GlideImageLoader instance;

    private Context context;

    private GlideImageLoader() {
        context = HappyApplication.getInstance().getApplicationContext();
    }

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadImage(String imgUrl, ImageView view) {
        Glide.with(context).load(imgUrl).into(view);
    }

    public void loadImageId(int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    /**
     * 加载本地GIF，设置GIF播放的次数
     *
     * @param resId    动画Id
     * @param imageView ImageView
     * @param count    播放次数
     */
    public void loadImageGif(int resId, final ImageView imageView, final int count) {

        // A SimpleTarget receives the drawable instead of the view, so non-GIF resources are
        // ignored and leave the ImageView unchanged.
        Glide.with(context).load(resId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    // The loop count is set before start(), so playback runs count loops from the
                    // beginning.
                    gifDrawable.setLoopCount(count);
                    imageView.setImageDrawable(drawable);
                    gifDrawable.start();
                }
            }
        });
    }

    /**
     * 设置图片加载配置（属于Glide的）
     *
     * @param imgUrl    加载图片的地址
     * @param imageView ImageView
     */
    public void loadImageOptions(String imgUrl, ImageView imageView) {
        // no_head appears during loading and again when the URL is null or fails, and the loaded
        // image is center-cropped.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.no_head)
                .error(R.mipmap.no_head)
                .priority(Priority.HIGH);

        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * 设置加载的默认图片
     *
     * @param imgUrl    加载图片的地址
     * @param imageView ImageView
     */
    public void loadImageDefault(String imgUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ease_default_avatar)
                .error(R.drawable.ease_default_avatar)
                .priority(Priority.HIGH);

        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * 加载本地File文件，并按图片显示的宽高加载
     *
     * @param file      File 文件的位置
     * @param imageView ImageView
     * @param imgWidth  图片显示的宽度
     */
    public void loadImageFile(File file, ImageView imageView, int imgWidth) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(imgWidth,imgWidth)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(file)
                .apply(options)
                .into(imageView);
    }


}
