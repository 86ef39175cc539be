package cn.melvarex.kxys.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page animations for MyBanner. Default is the plain slide: pages are left untouched.
 */
public class Transformer {
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };
}
