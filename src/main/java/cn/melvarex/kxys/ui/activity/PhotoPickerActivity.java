/*
 * Lets the user pick device images from a three-column grid and returns their paths. initData
 * reads how many images are already chosen and the cap. It builds the adapter with this activity
 * as its click listener, fills it from the media store and sets the title bar's counter. The
 * counter's button returns the adapter's selection as "paths" and finishes.
 */
package cn.melvarex.kxys.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.ui.adapter.PhotoPickerAdapter;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：extras "num" (already chosen) and "max_num" (the cap); RESULT_OK returns "paths",
 * the absolute paths picked here.
 */
public class PhotoPickerActivity extends BaseActivity implements MyOnClickListener {

    /**
     * This is used both for the grid span and to split the screen width into cell widths.
     */
    private static final int COLUMNS = 3;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private PhotoPickerAdapter adapter;
    private int num;
    private int maxNum;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.photo_picker_title);
        recyclerView = findViewById(R.id.photo_picker_rv);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.photo_picker_title));
    }

    @Override
    public void initData() {
        num = getIntent().getIntExtra("num", 0);
        // The defaults are nothing chosen yet and a cap of nine.
        maxNum = getIntent().getIntExtra("max_num", 9);
        // Each cell is a third of the screen width, so 1080 px gives 360 px.
        int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        adapter = new PhotoPickerAdapter(this, this, width, num, maxNum);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.setAdapter(adapter);
        // The query runs synchronously on the calling thread before the grid shows anything.
        adapter.setList(queryImages());
        // This is called once by hand so the title bar shows the counter and done button before
        // any selection. Later calls with the same id refresh it.
        onClick(R.id.photo_picker_cb, null);
    }

    @Override
    public void initListener() {
    }

    private final View.OnClickListener done = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // The selection is copied into a fresh ArrayList, the type the extra requires.
            data.putStringArrayListExtra("paths", new ArrayList<>(adapter.getSelect()));
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * The device's images, newest first.
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        // Only the DATA column is read, which holds each image's file path. DATE_ADDED DESC puts
        // the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    @Override
    public void onClick(int id, Object data) {
        if (id == R.id.photo_picker_cb) {
            // Shows the selection count against the room left, maxNum - num. With num 3 and maxNum
            // 9, the string gets the count and 6.
            titleBar.setRightTv(getString(R.string.photo_picker_done, adapter.getSelectCount(), maxNum - num), done);
        }
    }
}
