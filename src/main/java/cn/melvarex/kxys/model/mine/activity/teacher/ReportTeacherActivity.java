/*
 * Collects complaint text and photos about a teacher and sends them as one multipart form through
 * TeacherPresenter. Photos come from the camera, which writes to a file chosen in onClick before
 * capture, or from PhotoPickerActivity, which is given a limit of nine. Both sources return
 * through onActivityResult, which appends to the static imgFileList and refreshes the grid. The
 * camera target path is kept through onSaveInstanceState, because onActivityResult reads that file
 * rather than the returned intent. isSubmitting blocks repeat submits; a failure clears it and a
 * success closes the screen.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UploadImageBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PhotoDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.AddPhotoAdapter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.ui.activity.PhotoPickerActivity;
import cn.melvarex.kxys.util.FileUtils;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.GridSpacingItem;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ReportTeacherActivity extends BaseActivity implements MyOnClickListener {
    private TitleBar titleBar;
    private TeacherPresenter teacherPresenter;
    private PhotoDialog photoDialog;
    private UserInfoBean userInfoBean;
    private AddPhotoAdapter photoAdapter;
    private File avatarFile;   //头像文件
    private TextView submitTv;
    private EditText contentEt;
    /**
     * Read from the "type" extra and sent as reason_type. teacherId comes from "teacher_id" and is
     * sent as to_uid; both default to 0.
     */
    private int reportType;
    private int teacherId;
    //最多允许添加图片的张数
    private int mMaxNum = 9;
    public static final int adapterType = 2;

    /**
     * Reset in initData and appended to by onActivityResult. sendMovingRequest reads it in order
     * to number the file parts.
     */
    public static ArrayList<UploadImageBean> imgFileList;

    /**
     * Photo count taken when the source dialog opened. It is passed to the picker along with
     * mMaxNum.
     */
    private int selectedNum; // 已选照片数量

    private boolean isSubmitting;

    private RecyclerView mRecyclerView;

    @Override
    public void showDialog(boolean isShow) {
        // Ignores the caller's flag and always passes false to the base class.
        super.showDialog(false);
    }

    @Override
    public void onFailure(String url, String errorCode, String msg) {
        super.onFailure(url, errorCode, msg);
        // Lets the user submit again after a failed request.
        isSubmitting = false;
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String url, Object data) {
        // Any success counts as the report going through, since reportTeacher is the only request
        // this screen sends.
        ToastUtil.showToast("投诉成功");
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.report_teacher_rv);
        titleBar = findViewById(R.id.title_bar);
        contentEt = findViewById(R.id.report_teacher_content);
        submitTv = findViewById(R.id.report_teacher_submit);
        // Restores the camera target if the activity was recreated while another app was open, so
        // a capture result can still add it.
        if (savedInstanceState != null && savedInstanceState.getString("avatar_file") != null) {
            avatarFile = new File(savedInstanceState.getString("avatar_file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (avatarFile != null) {
            outState.putString("avatar_file", avatarFile.getPath());
        }
    }

    @Override
    public void initData() {
        // Each instance starts with an empty list and drops photos an earlier instance left in the
        // static field.
        imgFileList = new ArrayList<>();
        teacherId = getIntent().getIntExtra("teacher_id", 0);
        reportType = getIntent().getIntExtra("type", 0);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.init(this);
        titleBar.setTitle("投诉内容");
        teacherPresenter = new TeacherPresenter(this);
        photoDialog = new PhotoDialog(this, this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //每个格子的间隔
        mRecyclerView.addItemDecoration(new GridSpacingItem(3, (int) getResources().getDimension(R.dimen.margin_5), true));
        // Item width is computed for three columns, matching the grid's span count.
        photoAdapter = new AddPhotoAdapter(this, this, ScreenUtil.getItemImageWidth(this, 3), adapterType);
        mRecyclerView.setAdapter(photoAdapter);

    }

    @Override
    public void initListener() {
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Text is required; photos are optional.
                if (TextUtils.isEmpty(contentEt.getText().toString())) {
                    ToastUtil.showToast("请输入投诉内容");
                    return;
                }
                // Checked after validation, so a tap with empty text never sets the flag.
                if (isSubmitting) {
                    return;
                }
                isSubmitting = true;
                sendMovingRequest();
            }
        });
    }

    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            case R.id.add_photo_rl:
                int num = photoAdapter.getListCount();
                showPhotoDialog(num);
                break;
            case R.id.photo_photo:
                // Camera output goes to a file named by the current time in the external cache
                // directory.
                avatarFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                takePhoto();
                break;
            case R.id.photo_select:
                // avatarFile is set here too, but the picker result uses the returned paths
                // instead.
                avatarFile = new File(FileUtils.getSdcardAppPath() + "temp/" + System.currentTimeMillis() + ".jpg");
                selectPicker();
                break;
        }
    }

    public void showPhotoDialog(int num) {
        selectedNum = num;
        photoDialog.showDialog();
    }

    public void selectPicker() {
        // From API 23 read permission is requested at run time. A denial only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            rxPermissions.request(perms).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        doSelect();
                    } else {
                        ToastUtil.showToast(R.string.permission_read_storage);
                    }
                }
            });
        } else {
            doSelect();
        }
    }

    public void doSelect() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        // The picker gets the number already chosen and the maximum, for example 4 and 9.
        intent.putExtra("num", selectedNum);
        intent.putExtra("max_num", mMaxNum);
        startActivityForResult(intent, 22);
    }

    public void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are requested together, and the callback gets one combined result.
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            rxPermissions.request(perms).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        doTake();
                    } else {
                        ToastUtil.showToast(R.string.permission_write_storage_rationale);
                    }
                }
            });
        } else {
            doTake();
        }
    }

    public void doTake() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uriForFile = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", avatarFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
        }
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a cancelled capture adds nothing even though
        // avatarFile was already set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    UploadImageBean resultBean = new UploadImageBean();
                    resultBean.imgFile = avatarFile;
                    imgFileList.add(resultBean);
                    // The whole list is handed over each time, with 1 as the first argument for
                    // both sources.
                    photoAdapter.setList(1, imgFileList);
                    break;
                case 22:
                    //获取选中的图片
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // A null paths list still refreshes the grid with the photos already held.
                    if (list != null) {
                        for (String path : list) {
                            File file = new File(path);
                            UploadImageBean resultImageBean = new UploadImageBean();
                            resultImageBean.imgFile = file;
                            imgFileList.add(resultImageBean);
                        }
                    }
                    photoAdapter.setList(1, imgFileList);
                    break;
            }
        }
    }

    private void sendMovingRequest() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (userInfoBean != null) {
            // auth_token is left out when no user is stored.
            builder.addFormDataPart("auth_token", userInfoBean.getAuth_token());
        }
        builder.addFormDataPart("to_uid", teacherId + "");
        builder.addFormDataPart("reason_type", reportType + "");
        builder.addFormDataPart("content", contentEt.getText().toString() + "");
        //文件
        for (int i = 0; i < imgFileList.size(); i++) {
            UploadImageBean resultBean = imgFileList.get(i);
            File file = null;
            try {
                // Size in whole KiB. Only files of 501 KiB or more, that is at least 513,024
                // bytes, are compressed; a file of exactly 500 KiB is sent as is.
                long length = resultBean.imgFile.length() / 1024;
                if (length > 500) {
                    file = FileUtils.compressFile(resultBean.imgFile.getPath());
                }
            } catch (IOException e) {
                // If compression throws, file stays null and the original image is sent.
                e.printStackTrace();
            }
            // The compressed copy is used only when compression returned a file.
            if (file != null) {
                builder.addFormDataPart("file[" + i + "]", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
            } else {
                builder.addFormDataPart("file[" + i + "]", resultBean.imgFile.getName(), RequestBody.create(MediaType.parse("image/png"), resultBean.imgFile));
            }
        }
        // No tag is given, and onSuccess doesn't check one.
        teacherPresenter.reportTeacher(mContext, "", builder.build());
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_report_teacher;
    }
}
