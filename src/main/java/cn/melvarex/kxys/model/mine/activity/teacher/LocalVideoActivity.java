/*
 * Lists videos from the device's external media store that still exist on disk and have a
 * thumbnail, and hands the one the user taps back to the calling screen. initData stores the
 * content resolver in a static field that the static getVideos reads, so scanning works only after
 * initData has run. The scan result fills the adapter, or the adapter shows an empty view. A
 * pull-to-refresh repeats the scan after a short delay. Tapping an item's image puts the chosen
 * LocalVideoBean into a result intent and finishes the screen.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.LocalVideoBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.user.UserInfoActivity;
import cn.melvarex.kxys.model.mine.adapter.LocalVideoAdapter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {

    private TitleBar titleBar;
    private EmptyViewUtil emptyViewUtil;
    private RecyclerView recyclerView;
    private MyRefreshLayout myRefreshLayout;
    private LocalVideoAdapter localVideoAdapter;

    /**
     * Selects the class named by the result intent in onClick: 1 means UserInfoActivity, any other
     * value means SendMovingActivity. It is 2 unless the launching intent's "type" extra overrides
     * it in initData.
     */
    private int type = 2;
    /**
     * Static so the static getVideos can reach it. It is null until initData assigns it, and a
     * scan before that throws inside getVideos' try, which yields an empty list.
     */
    public static ContentResolver mContentResolver;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.video_rv);
        myRefreshLayout = findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("视频");
        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_video);
        myRefreshLayout.setIsBottom(true);
        myRefreshLayout.setOnRefreshListener(this);

        type = getIntent().getIntExtra("type", 2);

        // Must come before the getVideos calls below, which read this static field.
        mContentResolver = getContentResolver();
        localVideoAdapter = new LocalVideoAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(localVideoAdapter);
        // A scan with no results installs the adapter's empty view instead of a list.
        if (getVideos().size() > 0) {
            localVideoAdapter.setList(getVideos());
        } else {
            localVideoAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }
    }

    @Override
    public void initListener() {

    }

    public static boolean isExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Walks every MediaStore.Video.Media row in TITLE order and keeps a row only if its DATA file
     * exists and a thumbnail row with a non-empty DATA path exists for its _ID. Any exception ends
     * the scan and is printed, and the videos gathered so far are returned. The main cursor is
     * closed in finally either way.
     */
    private static List<LocalVideoBean> getVideos() {
        List<LocalVideoBean> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.TITLE);

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // A media-store row can remain after its file is deleted, so a missing file is
                // skipped before any other column or the thumbnail table is read.
                if (!isExists(path)) {
                    continue;
                }
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));

                // This is one extra query per video: the thumbnail table is filtered by VIDEO_ID
                // equal to this row's _ID, and only the first match's DATA path is used.
                Cursor thumbCursor = mContentResolver.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
                        null,
                        null
                );
                // Stays empty when no thumbnail row exists, which drops the video at the check
                // below.
                String url = "";
                if (thumbCursor.moveToFirst()) {
                    url = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();

                // only videos that have a thumbnail are listed
                if (!TextUtils.isEmpty(url)) {
                    videos.add(new LocalVideoBean(id, path, url, title, size, createTime, duration));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            case R.id.item_local_img:
                LocalVideoBean info = (LocalVideoBean) data;
                Intent intent;
                // The intent is only returned through setResult and is never started, so the class
                // chosen here only sets the component of the result data the caller receives.
                if (type == 1) {
                    intent = new Intent(mContext, UserInfoActivity.class);
                } else {
                    intent = new Intent(mContext, SendMovingActivity.class);
                }
                intent.putExtra("video", info);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onPullRefresh() {
        getVideos();
        // After 200 ms the list is rescanned. The adapter then gets the new list or the empty
        // view, and the refresh indicator is stopped in both cases.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getVideos().size() > 0) {
                    localVideoAdapter.setList(getVideos());
                } else {
                    localVideoAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                }
                myRefreshLayout.setRefreshFinished();
            }
        }, 200);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    /**
     * Does nothing, because each scan already returns every matching video.
     */
    @Override
    public void onLoadMore() {
    }
}
