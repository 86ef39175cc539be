/*
 * Builds a ViewPager and a row of dots in code and drives them from a copied list of image
 * strings. With two or more images, BannerAdapter reports images × LOOPS pages and maps each page
 * to position modulo the image count. Page changes select the matching dot. Auto play is a single
 * Runnable posted on this view: play() reposts it only after start() has run, with auto play on
 * and at least two images. Touches, attach and detach remove or repost it. The dots and the
 * adapter are rebuilt only in start().
 */
package cn.melvarex.kxys.widget.banner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.widget.banner.listener.OnBannerListener;
import cn.melvarex.kxys.widget.banner.loader.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping image carousel with a row of dots. Configure it, then call start(); start() may be
 * called again with new images. More than one image loops both ways and, with auto play, turns
 * a page every delay time while it is attached and not touched.
 */
public class MyBanner extends FrameLayout {
    /**
     * Pages offered per image. The pager starts in the middle, so it can be swiped a long way
     * either side before reaching an end; auto play jumps back to the middle at the end.
     */
    private static final int LOOPS = 200;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private List<String> images = new ArrayList<>();
    private BannerImageLoader imageLoader = new BannerImageLoader();
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private boolean started;
    private int delayTime = 2000;
    private int bannerStyle = 1;

    /**
     * Moves forward one page with animation. From the last page it jumps without animation to the
     * middle page.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < count) {
                    viewPager.setCurrentItem(next);
                } else {
                    // With 3 images there are 600 pages, so from page 599 it jumps to 300. Since
                    // 300 % 3 = 0, this is image 0, which follows the last image.
                    viewPager.setCurrentItem(images.size() * LOOPS / 2, false);
                }
                // Reposts itself only after a move, so with no adapter or a single page the loop
                // stops.
                postDelayed(this, delayTime);
            }
        }
    };

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added before the dots, so the dots are drawn over the pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(dp(10), 0, dp(10), dp(10));
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position modulo size turns any repeated page into its image index. The empty
                // check avoids a division by zero when the list has no images.
                if (!images.isEmpty()) {
                    selectDot(position % images.size());
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * 1 shows the dots; 0 shows no indicator.
     */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the banner.
     */
    public void setImages(List<String> images) {
        this.images = new ArrayList<>(images);
    }

    public void setBannerAnimation(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * Read only by play(), so the new value applies at the next start, touch release or attach.
     */
    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * 5 puts the dots on the left, 7 on the right, anything else in the centre.
     */
    public void setIndicatorGravity(int gravity) {
        // Changes the params created in the constructor, so the margins are kept and only the
        // gravity changes.
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | (gravity == 5 ? Gravity.START : gravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
    }

    public void start() {
        // Removes any pending turn first, so calling start() again never leaves playTask posted
        // twice.
        removeCallbacks(playTask);
        started = true;
        indicator.removeAllViews();
        int size = images.size();
        // A single image gets no dots, and any style other than 1 shows none at all.
        if (bannerStyle == 1 && size > 1) {
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.setMargins(dp(3), 0, dp(3), 0);
                indicator.addView(new ImageView(getContext()), lp);
            }
        }
        // A new adapter makes the pager rebuild its pages for the current list.
        viewPager.setAdapter(new BannerAdapter());
        if (size > 1) {
            // Starts in the middle so the user can swipe back at once: 4 images give 800 pages and
            // a start at page 400, which is image 0. A single image stays on its only page, 0.
            viewPager.setCurrentItem(size * LOOPS / 2, false);
        }
        // The starting page always maps to image 0, so the first dot is the one marked.
        selectDot(0);
        play();
    }

    private void play() {
        removeCallbacks(playTask);
        // The started flag stops attach and touch release from starting auto play before the first
        // start().
        if (started && autoPlay && images.size() > 1) {
            postDelayed(playTask, delayTime);
        }
    }

    /**
     * An index outside the range of the dots, or a banner with no dots, leaves every dot
     * unselected.
     */
    private void selectDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == index ? R.drawable.banner_select : R.drawable.banner_unselect);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The banner sees each touch before its pager does. Auto play pauses on the finger's down
        // and restarts with a full delay on up or cancel.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(playTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            play();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending turn, so reattaching posts it again if play() allows.
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With one image or none the plain count is used, so there is nothing to loop. With 0
            // pages, instantiateItem and its modulo are never reached.
            return images.size() > 1 ? images.size() * LOOPS : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The final index is captured, so a click reports the image index rather than the page
            // number.
            final int index = position % images.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(images.get(index), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(index);
                    }
                }
            });
            // The returned view is the page key that isViewFromObject compares and destroyItem
            // removes.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
