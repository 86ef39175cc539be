/*
 * Backs a ViewPager of zoomable photos, one page per path in the list. Each page is inflated and
 * added to the container on demand, and removed in destroyItem. The page view itself is the key
 * the ViewPager keeps, which is why isViewFromObject compares by identity.
 */
package cn.melvarex.kxys.model.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    public MyOnClickListener mMyOnClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Any value other than 1 takes the same path as 0.
     */
    private int type = 0;//0网络 1：本地
    private boolean isSave;
    private List<String> stringList;

    public PhotoPagerAdapter(Context context, MyOnClickListener listener, boolean isSave, int type, List<String> fileList) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mMyOnClickListener = listener;
        this.type = type;
        this.isSave = isSave;
        this.stringList = fileList;
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_preview, container, false);
        PhotoView photoView = view.findViewById(R.id.img_big_photo);
        photoView.setMaximumScale(100);
        final String path = stringList.get(position);
        // Local mode still loads paths starting with http by URL; other paths are read as files,
        // with the screen height in pixels passed along.
        if (type == 1) {
            if (path.startsWith("http")) {
                GlideImageLoader.getInstance().loadImage(path, photoView);
            } else {
                GlideImageLoader.getInstance().loadImageFile(new File(path), photoView, mContext.getResources().getDisplayMetrics().heightPixels);
            }
        } else {
            GlideImageLoader.getInstance().loadImage(path, photoView);
            // Long-press exists only in the non-local mode with isSave set. It hands the path to
            // the listener under img_big_photo and returns false, so the long click is not marked
            // consumed.
            if (isSave) {
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mMyOnClickListener.onClick(R.id.img_big_photo, path);
                        return false;
                    }
                });
            }
        }
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // stringList must not be null, because its size is read directly.
        return stringList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged
        // instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
