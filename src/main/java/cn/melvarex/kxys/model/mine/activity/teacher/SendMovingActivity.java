/*
 * Lets the user write a post made of text plus either photos or one video, and upload it as a
 * multipart form. Media arrive through onActivityResult from the camera, a photo picker or a
 * local-video screen, and go into the static imgFileList. The static mediaType records whether
 * that list holds photos (1) or a video (2). Those statics, together with the text saved under
 * "content" in SharedPreferences, keep a draft alive after the screen closes. The title bar's
 * right text acts as the send button and is enabled by text or media. sendMovingRequest builds the
 * form, and the presenter answers through onSuccess or onFailure. Leaving with a draft opens
 * saveDialog; onClick's login_dialog_left path drops the draft and login_dialog_right keeps it.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.LocalVideoBean;
import cn.melvarex.kxys.bean.UploadImageBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PhotoDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.AddPhotoAdapter;
import cn.melvarex.kxys.model.mine.presenter.SendMovingPresenter;
import cn.melvarex.kxys.ui.activity.PhotoPickerActivity;
import cn.melvarex.kxys.util.FileUtils;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.GridSpacingItem;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 功能：发布动态
 */
public class SendMovingActivity extends BaseActivity implements MyOnClickListener {

    private SendMovingPresenter sendMovingPresenter;
    private UserInfoBean userInfoBean;
    //图片适配处理
    public static int mediaType = 0;
    /**
     * Static, so draft media outlive this activity. It is created in initData when null and set to
     * null on discard or on a successful send. The adapter is given this same list.
     */
    public static ArrayList<UploadImageBean> imgFileList;
    public static final int adapterType = 1;
    private AddPhotoAdapter photoAdapter;
    private RecyclerView mRecyclerView;
    private PhotoDialog photoDialog;
    /**
     * Target file for a camera capture. onActivityResult case 11 reads it, so it is saved in
     * onSaveInstanceState and restored in initView. This lets it survive the activity being
     * recreated while the camera app is in front.
     */
    private File avatarFile;
    private TitleBar titleBar;
    /** The chosen video, kept with a draft as imgFileList is. */
    private static LocalVideoBean localVideoBean;
    /**
     * Set from the adapter's count in showPhotoDialog and sent to the picker as "num" next to
     * "max_num".
     */
    private int selectedNum;//已选图片的数量
    private List<UploadImageBean> mUpLoadList = new ArrayList<>();
    private int mMaxNum = 9;
    private EditText contentEt;
    private ImageView leftImg;
    private TextView mTvRight;
    /**
     * Created in initData, used by getVideoThumb, and released in onDestroy.
     */
    private MediaMetadataRetriever metadataRetriever;
    private PublicDialog saveDialog;
    /**
     * Set just before the request is sent and cleared only in onFailure. A success finishes the
     * activity, so repeat taps during an upload are ignored.
     */
    private boolean isSending;

    /**
     * Passes false whatever isShow is, so the base activity's showDialog is never asked to show.
     */
    @Override
    public void showDialog(boolean isShow) {
        super.showDialog(false);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_send_moving;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.send_move_rv);
        titleBar = findViewById(R.id.title_bar);
        contentEt = findViewById(R.id.send_move_content);
        // Restores the capture target that onSaveInstanceState stored under "avatar_file".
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
        // The list is null after a discard or a send, so a new draft starts with an empty list
        // here.
        if (imgFileList == null) {
            imgFileList = new ArrayList<>();
        }
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.init(this);
        leftImg = titleBar.getImgLeft();
        titleBar.setTitle(getString(R.string.move_send_title));
        titleBar.setRightTvColor(R.color.color_main);
        mTvRight = titleBar.getTvRight();
        mTvRight.setText(R.string.move_send_of);
        // Sending starts disabled. The textChanges subscription in initListener re-checks the
        // state right away, because RxBinding emits the current text when it subscribes, so a
        // restored draft enables sending at once.
        mTvRight.setEnabled(false);
        mTvRight.setTextColor(getResources().getColor(R.color.color_999999));
        metadataRetriever = new MediaMetadataRetriever();
        sendMovingPresenter = new SendMovingPresenter(this);

        photoDialog = new PhotoDialog(this, this);
        saveDialog = new PublicDialog(this,this, 17);
        photoDialog.setVideoShow();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns with margin_5 spacing. The item width is computed by ScreenUtil for three
        // columns, so the cells match the grid.
        mRecyclerView.addItemDecoration(new GridSpacingItem(3, (int) getResources().getDimension(R.dimen.margin_5), true));
        photoAdapter = new AddPhotoAdapter(this, this, ScreenUtil.getItemImageWidth(this, 3), adapterType);
        mRecyclerView.setAdapter(photoAdapter);

        // Restores the draft's media with the mediaType stored alongside it.
        if (imgFileList != null && imgFileList.size() > 0) {
            photoAdapter.setList(mediaType,imgFileList);
        }
        // Restores the saved text and puts the cursor at its end.
        String strContent = (String) SharedPreferencesUtil.getInstance().get("content", "");
        if (!TextUtils.isEmpty(strContent)) {
            contentEt.setText(strContent);
            contentEt.setSelection(strContent.length());
        }
    }

    @Override
    public void initListener() {
        // Taps are throttled to one per second; isSending in sendMovingRequest also blocks repeats
        // while an upload runs.
        RxView.clicks(mTvRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                sendMovingRequest();
            }
        });
        RxTextView.textChanges(contentEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Text or attached media enables sending. Whitespace-only or empty text disables
                // sending only when no media is attached.
                if (TextUtils.isEmpty(contentEt.getText().toString().trim())
                        && (imgFileList == null || imgFileList.size() == 0)) {
                    mTvRight.setEnabled(false);
                    mTvRight.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    mTvRight.setEnabled(true);
                    mTvRight.setTextColor(getResources().getColor(R.color.color_main));
                }
            }
        });
        RxView.clicks(leftImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Any media, or any text at all (untrimmed, unlike the send check), opens the save
                // dialog; otherwise the screen closes at once. onKeyDown applies the same rule to
                // the back key.
                if (((imgFileList != null) && (imgFileList.size() > 0))||!TextUtils.isEmpty(contentEt.getText().toString())) {
                    saveDialog.showDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(int id, Object o) {
        switch (id) {
            case R.id.login_dialog_left:
                // Discard path: empties and drops the static list and resets mediaType, so the
                // next visit starts clean.
                if (imgFileList != null) {
                    imgFileList.clear();
                    imgFileList = null;
                    mediaType = 0;
                }
                SharedPreferencesUtil.getInstance().put("content", "");
                finish();
                break;
            case R.id.login_dialog_right:
                // Only non-empty text is saved, so leaving with an empty field keeps whatever text
                // was saved before.
                if(!TextUtils.isEmpty(contentEt.getText().toString())){
                    SharedPreferencesUtil.getInstance().put("content",contentEt.getText().toString());
                }
                finish();
                break;
            case R.id.add_photo_rl:
                //添加照片
                showPhotoDialog(photoAdapter.getListCount());
                break;
            case R.id.photo_photo:
                //拍照
                avatarFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                takePhoto();
                break;
            case R.id.photo_select:
                //选择图片
                avatarFile = new File(FileUtils.getSdcardAppPath() + "temp/" + System.currentTimeMillis() + ".jpg");
                selectPicker();
                break;
            case R.id.photo_video://选择视频
                Intent videoIntent = new Intent(mContext, LocalVideoActivity.class);
                videoIntent.putExtra("type", 2);//选择视频类型2
                startActivityForResult(videoIntent, 33);
                break;
            case R.id.item_photo_delete:
                // If imgFileList is empty at this point, mediaType becomes 3 and sending is
                // disabled again when there is no text. With mediaType 3, sendMovingRequest adds
                // no media parts.
                if (imgFileList.size() == 0) {
                    mediaType = 3;
                    if (TextUtils.isEmpty(contentEt.getText().toString())) {
                        mTvRight.setEnabled(false);
                        mTvRight.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能：选择照片
     */
    public void showPhotoDialog(int num) {
        // Stored before the dialog opens, because doSelect runs later, after the user picks an
        // option and any permission prompt.
        selectedNum = num;
        photoDialog.showDialog();
    }

    /**
     * 功能：选择照片是否提醒权限
     */
    public void selectPicker() {
        // From API 23 the storage read permission is asked at runtime. A denial shows a toast and
        // the picker never opens.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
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

    /**
     * 功能：选择照片，跳转方法
     */
    public void doSelect() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("num", selectedNum);
        intent.putExtra("max_num", mMaxNum);
        startActivityForResult(intent, 22);
    }

    /**
     * 功能：拍摄照片是否提醒权限
     */
    public void takePhoto() {
        // Both permissions are needed. RxPermissions emits true only when every requested
        // permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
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

    /**
     * 功能：拍摄照片跳转方法
     */
    public void doTake() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", avatarFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
        }
        // 跳转
        startActivityForResult(intent, 11);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        ToastUtil.showToast("发布成功");
        // Sends 1015 on RxBus for its subscribers before the draft is cleared.
        RxBus.get().send(1015);
        //发布成功
        if (imgFileList != null) {
            imgFileList.clear();
            imgFileList = null;
            mediaType = 0;
        }
        SharedPreferencesUtil.getInstance().put("content", "");
        finish();
    }

    @Override
    public void onFailure(String flag, String urlCode, String errorMsg) {
        super.onFailure(flag, urlCode, errorMsg);
        // Cleared so the user can tap send again. The error toast is skipped while
        // AppConfig.isToken is true.
        isSending = false;
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release is declared to throw IOException here, so it is caught and the stack trace is
        // printed.
        if (metadataRetriever != null) {
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so an aborted camera capture adds nothing even though
        // avatarFile was already set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11://拍照
                    // The captured file is appended to the list, and the send button is enabled
                    // straight away.
                    mediaType = 1;
                    UploadImageBean imageBean = new UploadImageBean();
                    imageBean.imgFile = avatarFile;
                    imageBean.path = avatarFile.getPath();
                    imgFileList.add(imageBean);
                    photoAdapter.setList(mediaType, imgFileList);
                    mTvRight.setEnabled(true);
                    mTvRight.setTextColor(getResources().getColor(R.color.color_main));
                    break;
                case 22:
                    mediaType = 1;
                    // Each returned path becomes an entry with both imgFile and path set. The
                    // adapter is refreshed even when "paths" is missing.
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    if (list != null) {
                        mTvRight.setEnabled(true);
                        mTvRight.setTextColor(getResources().getColor(R.color.color_main));
                        for (String path : list) {
                            File file = new File(path);
                            UploadImageBean itemImgFile = new UploadImageBean();
                            itemImgFile.imgFile = file;
                            itemImgFile.path = path;
                            imgFileList.add(itemImgFile);
                        }
                    }
                    photoAdapter.setList(mediaType, imgFileList);
                    break;
                case 33:
                    // A video replaces all earlier media, because the list is cleared before the
                    // result is read. If no "video" extra comes back, the list stays empty. The
                    // entry carries only the file, and localVideoBean keeps the paths that
                    // sendMovingRequest needs.
                    mediaType = 2;
                    imgFileList.clear();
                    localVideoBean = data.getParcelableExtra("video");
                    if (localVideoBean != null) {
                        mTvRight.setEnabled(true);
                        mTvRight.setTextColor(getResources().getColor(R.color.color_main));
                        File file = new File(localVideoBean.filePath);
                        UploadImageBean itemImgFile = new UploadImageBean();
                        itemImgFile.imgFile = file;
                        imgFileList.add(itemImgFile);
                        photoAdapter.setList(mediaType, imgFileList);
                    }
                    break;
            }
            if (mUpLoadList.size() > 0) {
                mTvRight.setEnabled(true);
                mTvRight.setTextColor(getResources().getColor(R.color.color_main));
            }
        }
    }

    /**
     * 功能：发布动态
     */
    private void sendMovingRequest() {
        // Ignores sends while a request is in flight; see isSending.
        if (isSending) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (userInfoBean != null) {
            // The token part is added only when stored user info was found.
            builder.addFormDataPart("auth_token", userInfoBean.getAuth_token());
        }
        builder.addFormDataPart("content", contentEt.getText().toString());
        if (mediaType == 2) {//视频

            if (localVideoBean != null) {

                File videoFile = new File(localVideoBean.filePath);
                File avatarFile = new File(localVideoBean.thumbPath);
                // The limit is 1024*1024*50 = 52,428,800 bytes. A larger video aborts before
                // isSending is set, so the user can choose another and retry.
                if (videoFile.length() > 1024 * 1024 * 50) {
                    ToastUtil.showToast("发布视频不能大于50MB");
                    return;
                }

                try {
                    //缩略图超过1MB时压缩
                    if (avatarFile.length() > 1024 * 1024) {
                        // If compressFile returns null or throws, the original thumbnail is
                        // uploaded.
                        File thumb = FileUtils.compressFile(localVideoBean.thumbPath);
                        if (thumb != null) avatarFile = thumb;

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The video goes in file[0] and its thumbnail in file[1]. If localVideoBean is
                // null, only the token, the content and media_type 2 are sent.
                builder.addFormDataPart("file[0]", videoFile.getName(), RequestBody.create(MediaType.parse("file"), videoFile));
                builder.addFormDataPart("file[1]", avatarFile.getName(), RequestBody.create(MediaType.parse("image/png"), avatarFile));
            }
            builder.addFormDataPart("media_type", "2");
        } else if (mediaType == 1) {//照片
            for (int i = 0; i < imgFileList.size(); i++) {
                UploadImageBean imageBean = imgFileList.get(i);
                java.io.File avatarFile = null;
                try {
                    // Integer division: a file of 512,999 bytes gives 500 and is sent as is, while
                    // 513,024 bytes gives 501 and is compressed.
                    if (imageBean.imgFile.length() / 1024 > 500) {
                        avatarFile = FileUtils.compressFile(imageBean.imgFile.getPath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Falls back to the original file when no compression was needed or the
                // compression failed; part names follow list order as file[0], file[1] and so on.
                if (avatarFile != null) {
                    builder.addFormDataPart("file[" + i + "]", avatarFile.getName(), RequestBody.create(MediaType.parse("image/png"), avatarFile));
                } else {
                    builder.addFormDataPart("file[" + i + "]", imageBean.imgFile.getName(), RequestBody.create(MediaType.parse("image/png"), imageBean.imgFile));
                }
            }
            // With mediaType 0 or 3, neither branch runs, so a text-only post carries no
            // media_type part.
            builder.addFormDataPart("media_type", "1");
        }
        isSending = true;
        // The presenter gets an empty tag; its reply arrives in onSuccess or onFailure.
        sendMovingPresenter.sendMoving(mContext,"", builder.build());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and applies the same draft check as the title bar's back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (((imgFileList != null) && (imgFileList.size() > 0))||!TextUtils.isEmpty(contentEt.getText().toString())) {
                saveDialog.showDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads a frame from the shared retriever for the given path. getFrameAtTime with no time lets
     * the retriever pick a representative frame, and it may return null.
     */
    public Bitmap getVideoThumb(String path) {
        metadataRetriever.setDataSource(path, new HashMap<String, String>());
        Bitmap bitmap = metadataRetriever.getFrameAtTime();
        return bitmap;
    }
}
