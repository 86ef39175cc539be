package cn.melvarex.kxys.widget.banner.loader;

import android.widget.ImageView;

import cn.melvarex.kxys.util.GlideImageLoader;

/**
 * Loads a banner page's image (a URL string) through GlideImageLoader.
 */
public class BannerImageLoader {

    public void displayImage(Object path, ImageView imageView) {
        GlideImageLoader.getInstance().loadImage(String.valueOf(path), imageView);
    }
}
