/*
 * Shows a swipeable full-screen gallery of image paths taken from the intent extras "paths",
 * "position", "type" and "save"; with type 1 and no paths it copies the paths out of
 * SendMovingActivity.imgFileList. A row of dot indicators is rebuilt on every page change when
 * there is more than one image. The pager adapter reports clicks back through onClick: tapping an
 * image opens SaveImgDialog, and choosing save asks for storage permission on Android 6.0 and
 * later, renders the current page view into a bitmap, writes it as a JPEG under DCIM/Camera and
 * asks the media scanner to index it.
 */
package cn.melvarex.kxys.model.find.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.dialog.SaveImgDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.adapter.PhotoPagerAdapter;
import cn.melvarex.kxys.model.mine.activity.teacher.SendMovingActivity;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.ViewPagerFixed;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 图片预览
 */

public class BigPhotoPreviewActivity extends BaseActivity implements MyOnClickListener {

    private ViewPagerFixed mViewPagerFixed;
    private LinearLayout indicator;
    private ImageView leftImg;

    /**
     * Index of the page on screen; starts from the "position" extra and is updated by the page
     * listener, and the save path uses it both as a list index and as the view tag to look up.
     */
    private int mCurrentItem;
    private PhotoPagerAdapter mPhotoPagerAdapter;
    private ArrayList<String> stringList;
    /**
     * Count of images, fixed when the adapter is built; it decides whether dots are shown and how
     * many.
     */
    private int imgSize;//ViewPage指示器的大小
    private int mIndicatorSelectedResId = R.drawable.banner_select;// 选中的页面指示器的小图片
    private int mIndicatorUnselectedResId = R.drawable.banner_unselect;// 普通的页面指示器小图片

    private SaveImgDialog saveImgDialog;

    private int type;
    private boolean isSave;

    @Override
    public void initView(Bundle savedInstanceState) {
        mViewPagerFixed = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        indicator = (LinearLayout) findViewById(R.id.big_photo_ly);
        leftImg = (ImageView) findViewById(R.id.iv_left);
    }

    @Override
    public void initData() {
        saveImgDialog = new SaveImgDialog(this, this);
        // stringList must be non-null by the time imgSize is read below, so a caller without type
        // 1 has to supply "paths".
        stringList = getIntent().getStringArrayListExtra("paths");

        mCurrentItem = getIntent().getIntExtra("position", 0);

        type = getIntent().getIntExtra("type", 0);
        isSave = getIntent().getBooleanExtra("save", false);

        if (type == 1 && stringList == null) {
            stringList = new ArrayList<>();
            for (int i = 0; i < SendMovingActivity.imgFileList.size(); i++) {
                stringList.add(SendMovingActivity.imgFileList.get(i).path);
            }
        }

        mPhotoPagerAdapter = new PhotoPagerAdapter(this, this, isSave, type, stringList);
        imgSize = stringList.size();
        //需要做预加载设置，否则当前view如果没显示，就无法进行保存操作
        mViewPagerFixed.setAdapter(mPhotoPagerAdapter);
        // The starting page is set before the listener is added, so the first dot state comes from
        // the explicit selectIndicator call below, not from onPageSelected.
        mViewPagerFixed.setCurrentItem(mCurrentItem);
        // A limit of 1 keeps one page on each side of the current one attached, alongside the
        // current page.
        mViewPagerFixed.setOffscreenPageLimit(1);

        //如果是只有一张图片则不显示页面指示器（显示了会感觉奇怪）
        if (imgSize > 1) {
            selectIndicator(mCurrentItem);
        }
        mViewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
                if (imgSize > 1) {
                    selectIndicator(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void initListener() {
        // throttleFirst passes the first click and drops any further clicks within the next
        // second, so a double tap calls finish once.
        RxView.clicks(leftImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                finish();
            }
        });
    }


    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            // Sent by the adapter when an image is tapped; other ids are ignored.
            case R.id.img_big_photo:
                saveImgDialog.showDialog();
                break;

            // Sent back by SaveImgDialog when the user picks save.
            case R.id.dialog_save_img:
                //保存图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // rxPermissions comes from BaseActivity and emits one boolean for whether all
                    // requested permissions were granted.
                    rxPermissions
                            .request(permissions)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) { // 在android 6.0之前会默认返回true
                                        // 已经获取存储权限，执行相关操作
                                        if (!TextUtils.isEmpty(stringList.get(mCurrentItem))) {
                                            // findViewWithTag compares with equals, so it matches
                                            // only a page whose tag is this position boxed as an
                                            // Integer; when no page is attached under that tag it
                                            // returns null and nothing is saved.
                                            View currentView = mViewPagerFixed.findViewWithTag(mCurrentItem);
                                            if (currentView != null) {
                                                saveImageView(getViewBitmap(currentView));
                                            }
                                        }
                                    } else {
                                        // 未获取到权限，提示相关信息
                                        ToastUtil.showToast(R.string.permission_write);
                                    }
                                }
                            });
                } else if (!TextUtils.isEmpty(stringList.get(mCurrentItem))) {
                    View currentView = mViewPagerFixed.findViewWithTag(mCurrentItem);
                    if (currentView != null) {
                        saveImageView(getViewBitmap(currentView));
                    }
                }
                break;
        }
    }

    //指示器
    private void selectIndicator(int num) {
        // Every dot is removed and recreated on each call, so the row always has exactly imgSize
        // dots. Example: 3 images and num 1 give unselected, selected, unselected, each 20 x 20 px
        // with 10 px side margins.
        int i1;
        indicator.removeAllViews();//先移除后添加
        for (int i = 0; i < imgSize; i++) {
            ImageView indicatorImageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            layoutParams.height = 20;
            layoutParams.width = 20;
            i1 = i;
            if (i1 == num) {
                indicatorImageView.setImageResource(mIndicatorSelectedResId);
            } else {
                indicatorImageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImageView.setLayoutParams(layoutParams);
            indicator.addView(indicatorImageView);
        }
    }

    /**
     * 保存imageview
     */
    private void saveImageView(Bitmap bitmap) {
        // Covers a page that could not be rendered.
        if (bitmap == null) {
            return;
        }

        try {
            // Writes into DCIM/Camera on primary external storage. The directory is created here
            // if it is absent; if the file still cannot be opened, FileOutputStream throws
            // FileNotFoundException, which is an IOException and shows "保存失败".
            String file = Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            new File(file).mkdirs();
            // The name comes from the wall-clock time in milliseconds, for example
            // 1500000000000.jpg.
            File appDir = new File(file, System.currentTimeMillis() + ".jpg");
            String fileName = appDir.toString();
            FileOutputStream fileOutputStream = new FileOutputStream(appDir);
            try {
                // 保存图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            // 保存图片后刷新相册
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(appDir);
            media.setData(uri);
            mContext.sendBroadcast(media);
            ToastUtil.showToast("保存成功");
        } catch (IOException e) {
            ToastUtil.showToast("保存失败");
        }
    }

    /**
     * View 转换成bitmap
     */
    private Bitmap getViewBitmap(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        // The bitmap matches the view's current laid-out size; a view with zero width or height
        // makes createBitmap throw IllegalArgumentException.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_photo_preview_public;
    }
}
