/*
 * Collects a teacher's real name, card number and three photos, then uploads them as one multipart
 * form for review. Tapping one of the three image slots records the slot in type, prepares a
 * camera target file and Uri for that slot, and opens a photo dialog. The dialog's onClick starts
 * either the camera (request 11) or the gallery (request 22). onActivityResult then fills in that
 * slot's preview, flag and file. Submit runs only when both text fields are filled and all three
 * flags are set. A successful upload marks the local user as under review and opens the
 * review-status screen.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PhotoDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.RoundImageView;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传讲师审核资料
 */
public class TeacherReviewActivity extends BaseActivity implements MyOnClickListener {


    private TitleBar titleBar;
    private TextView submitTv;
    private EditText nameEt;
    private EditText cardNoEt;
    private RoundImageView oneImg;
    private RoundImageView twoImg;
    private RoundImageView threeImg;
    private ImageView oneIconImg;
    private ImageView twoIconImg;
    private ImageView threeIconImg;
    private ImageView deleteImg;
    private File oneFile;
    private File twoFile;
    private File threeFile;
    private Uri oneUri;
    private Uri twoUri;
    private Uri threeUri;
    /**
     * Set only by a successful camera or gallery result for slot one, two or three; the submit
     * check requires all three.
     */
    private boolean isOne;
    private boolean isTwo;
    private boolean isThree;
    /**
     * Camera target for the slot being picked. It is recreated on each slot tap and becomes that
     * slot's file only on a camera result.
     */
    private File pendingFile;
    /**
     * Slot being filled: 1, 2 or 3, or 0 before any tap. It decides which Uri, view, flag and file
     * every later step uses.
     */
    private int type = 0;
    private PhotoDialog headSelectDialog;
    private TeacherPresenter teacherPresenter;
    private UserInfoBean userInfoBean;
    /**
     * 0 means the "agent_id" extra was absent, and then the field is left out of the upload.
     */
    private int agent_id;


    @Override
    public void showDialog(boolean isShow) {
        // Ignores the requested flag and always passes false to the base class.
        super.showDialog(false);
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        super.onFailure(tag, code, msg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object value) {
        // The tag is not checked, because the only request made here is the upload with an empty
        // tag. The user is stored with is_teacher 2 and contract_status 10 before the status
        // screen opens.
        userInfoBean.is_teacher = 2;
        userInfoBean.contract_status = 10;
        UserInfoDaoManager.getInstance().update(userInfoBean);
        ActivityUtil.startReviewStatusActivity(mContext);
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        submitTv = findViewById(R.id.master_review_submit);
        nameEt = findViewById(R.id.teacher_review_name);
        cardNoEt = findViewById(R.id.teacher_review_num);
        oneImg = findViewById(R.id.teacher_review_front);
        twoImg = findViewById(R.id.teacher_review_and);
        threeImg = findViewById(R.id.teacher_review_contract);
        oneIconImg = findViewById(R.id.teacher_review_front_icon);
        twoIconImg = findViewById(R.id.teacher_review_and_icon);
        threeIconImg = findViewById(R.id.teacher_review_contract_icon);
        deleteImg = findViewById(R.id.teacher_review_delete);
        // Only type, the three Uris and the pending file path survive recreation, so a camera
        // result that arrives after recreation can still find its target.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            oneUri = savedInstanceState.getParcelable("oneUri");
            twoUri = savedInstanceState.getParcelable("twoUri");
            threeUri = savedInstanceState.getParcelable("threeUri");
            String pendingPath = savedInstanceState.getString("pendingFile");
            if (pendingPath != null) {
                pendingFile = new File(pendingPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putParcelable("oneUri", oneUri);
        outState.putParcelable("twoUri", twoUri);
        outState.putParcelable("threeUri", threeUri);
        // The path is stored only when present; on restore its absence leaves pendingFile null.
        if (pendingFile != null) {
            outState.putString("pendingFile", pendingFile.getPath());
        }
    }

    @Override
    public void initData() {
        agent_id = getIntent().getIntExtra("agent_id", 0);
        teacherPresenter = new TeacherPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        headSelectDialog = new PhotoDialog(this, this);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.review_title));
    }

    @Override
    public void initListener() {
        // throttleFirst drops repeat taps within one second, so a quick double tap cannot start
        // two uploads or open two dialogs.
        RxView.clicks(submitTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Despite its name, isEmpty returns true only when every input is present.
                        if (isEmpty()) {
                            UploadTeacherInfoData();
                        }
                    }
                });
        RxView.clicks(deleteImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        nameEt.setText("");
                    }
                });
        RxView.clicks(oneImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        type = 1;
                        // The file gets a millisecond timestamp name in the external cache
                        // directory. Its Uri is made before the user picks camera or gallery, so
                        // the slot's Uri is replaced even when the gallery is used.
                        pendingFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                        // From API 24 the camera is given a content Uri from FileProvider under
                        // this authority; older releases pass a plain file Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            oneUri = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", pendingFile);
                        } else {
                            oneUri = Uri.fromFile(pendingFile);
                        }
                        headSelectDialog.showDialog();
                    }
                });
        RxView.clicks(twoImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        type = 2;
                        pendingFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            twoUri = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", pendingFile);
                        } else {
                            twoUri = Uri.fromFile(pendingFile);
                        }
                        headSelectDialog.showDialog();
                    }
                });
        RxView.clicks(threeImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        type = 3;
                        LogUtil.e("文件路径1=" + getExternalCacheDir());
                        pendingFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            threeUri = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", pendingFile);
                        } else {
                            threeUri = Uri.fromFile(pendingFile);
                        }
                        headSelectDialog.showDialog();
                    }
                });
    }

    /**
     * Checks the inputs in a fixed order and shows a prompt for only the first one that is
     * missing.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(nameEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_your_name));
            return false;
        }
        if (TextUtils.isEmpty(cardNoEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_card_no));
            return false;
        }
        if (!isOne) {
            ToastUtil.showToast(getString(R.string.teacher_upload_one));
            return false;
        }
        if (!isTwo) {
            ToastUtil.showToast(getString(R.string.teacher_upload_two));
            return false;
        }
        if (!isThree) {
            ToastUtil.showToast(getString(R.string.teacher_upload_three));
            return false;
        }
        return true;
    }

    /**
     * Only called after isEmpty has passed, so all three slot files are set. The auth token part
     * is left out when no user is stored.
     */
    private void UploadTeacherInfoData() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (userInfoBean != null) {
            builder.addFormDataPart("auth_token", userInfoBean.getAuth_token());
        }
        builder.addFormDataPart("real_name", nameEt.getText().toString());
        builder.addFormDataPart("card_no", cardNoEt.getText().toString());
        if (agent_id != 0) {
            builder.addFormDataPart("agent_id", "" + agent_id);
        }
        // The parts are named file[0] to file[2] in slot order, and each keeps its own file name.
        builder.addFormDataPart("file[0]", oneFile.getName(), RequestBody.create(MediaType.parse("image/png"), oneFile));
        builder.addFormDataPart("file[1]", twoFile.getName(), RequestBody.create(MediaType.parse("image/png"), twoFile));
        builder.addFormDataPart("file[2]", threeFile.getName(), RequestBody.create(MediaType.parse("image/png"), threeFile));
        teacherPresenter.upLoadInfo(mContext, "", builder.build());
    }

    public void selectPhoto() {
        // From API 23 the read permission is requested at runtime; older releases grant it at
        // install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            rxPermissions.request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 22 routes the picked image to the gallery branch of
                                // onActivityResult.
                                startActivityForResult(intent, 22);
                            } else {
                                ToastUtil.showToast(R.string.permission_read_storage);
                            }
                        }
                    });
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 22);
        }
    }

    public void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RxPermissions emits true only when both storage write and camera are granted.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            rxPermissions.request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // type picks the Uri prepared by the last slot tap; with type 0,
                                // nothing starts.
                                if (type == 1) {
                                    doTake(oneUri);
                                } else if (type == 2) {
                                    doTake(twoUri);
                                } else if (type == 3) {
                                    doTake(threeUri);
                                }
                            } else {
                                ToastUtil.showToast(R.string.permission_write_storage_rationale);
                            }
                        }
                    });
        } else {
            if (type == 1) {
                doTake(oneUri);
            } else if (type == 2) {
                doTake(twoUri);
            } else if (type == 3) {
                doTake(threeUri);
            }
        }
    }

    public void doTake(Uri imageUri) {
        // The camera is started only when external storage is mounted, since the target file lives
        // in the external cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // These flags let the camera app write the photo through the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//临时授权
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 11 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 11);
        } else {
            ToastUtil.showToast("内存卡不存在");
        }
    }

    @Override
    public void onClick(int requestType, Object value) {
        switch (requestType) {
            case R.id.photo_photo:
                takePhoto();
                break;

            case R.id.photo_select:
                selectPhoto();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the slot's preview, flag and file as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For a camera result the photo sits in the pre-created file, which then becomes
                // the slot's file; the returned intent is not
                // read.
                case 11:  //返回的是拍照功能
                    if (type == 1) {
                        oneImg.setImageURI(oneUri);
                        oneIconImg.setVisibility(View.GONE);
                        isOne = true;
                        oneFile = pendingFile;
                    } else if (type == 2) {
                        twoImg.setImageURI(twoUri);
                        twoIconImg.setVisibility(View.GONE);
                        isTwo = true;
                        twoFile = pendingFile;
                    } else if (type == 3) {
                        threeImg.setImageURI(threeUri);
                        threeIconImg.setVisibility(View.GONE);
                        isThree = true;
                        threeFile = pendingFile;
                    }
                    break;
                case 22:
                    // A gallery result without an intent carries no image and is dropped.
                    if (data == null)
                        return;
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = getImageUrl(uri);
                        // If no file path can be resolved, the slot stays unset, so submit keeps
                        // asking for that photo.
                        if (path == null)
                            break;
                        if (type == 1) {
                            oneImg.setImageURI(uri);
                            oneIconImg.setVisibility(View.GONE);
                            isOne = true;
                            oneFile = new File(path);
                        } else if (type == 2) {
                            twoImg.setImageURI(uri);
                            twoIconImg.setVisibility(View.GONE);
                            isTwo = true;
                            twoFile = new File(path);
                        } else if (type == 3) {
                            threeImg.setImageURI(uri);
                            threeIconImg.setVisibility(View.GONE);
                            isThree = true;
                            threeFile = new File(path);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The lint check is suppressed because DocumentsContract calls need API 19.
     */
    @SuppressLint("NewApi")
    private String getImageUrl(Uri uri) {
        String path = null;
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "image:42"; the part after the colon gives the
                // selection "_id=42".
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // The download document id must parse as a long. If it does not, the exception
                    // is caught and null is returned.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    path = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    // path stays null for a non-numeric id
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {// MediaStore (and general)
            path = getImagePath(uri, null);
        }
        return path;
    }

    /**
     * Returns the DATA column of the first matching row. It returns null if the query gives no
     * cursor, no rows, or no such column. The cursor is closed whenever one was returned.
     */
    public String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_teacher_review;
    }
}
