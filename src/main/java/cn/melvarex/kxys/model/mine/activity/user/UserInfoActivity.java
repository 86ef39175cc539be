/*
 * Edits the signed-in user's profile: avatar, nickname, sex, age, signature, service introduction,
 * a horizontal strip of extra photos and a recorded or local video. Taps open dialogs or child
 * activities, and their picks come back either through onClick (this activity is the listener
 * passed to every dialog) or through onActivityResult. Each change is sent through
 * UserInfoPresenter with a string tag, and responses arrive in onSuccess keyed by that same tag,
 * where the screen, the local user record and RxBus events are updated. Avatar changes run as
 * take-or-pick, then crop, then upload, sharing headFile, imageUri and isUploadAvaterPlus across
 * those steps, so the click that sets them must come first.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.LocalVideoBean;
import cn.melvarex.kxys.bean.UploadImageBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.MineInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.AgeSelectDialog;
import cn.melvarex.kxys.dialog.PhotoDialog;
import cn.melvarex.kxys.dialog.SexSelectDialog;
import cn.melvarex.kxys.dialog.VideoSelectDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.teacher.LocalVideoActivity;
import cn.melvarex.kxys.model.mine.adapter.AddPhotoAdapter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.FileUtils;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.GridSpacingItem;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivity implements MyOnClickListener {

    private TitleBar titleBar;//标题栏
    private View headLy, nickNameLy, sexLy, ageLy, signatureLy, serviceLy, videoLy;//头像布局,昵称布局,性别布局,年龄布局,个性签名布局,服务简介布局,视频语音布局
    private MyCircleImageView headImg;//头像
    private TextView nikeNameTv, sexTv, ageTv, signatureTv, serviceTv, videoTv;//昵称,性别,年龄,个性签名,服务简介,视频语音
    private AgeSelectDialog ageSelectDialog;//年龄选择
    private SexSelectDialog sexSelectDialog;//性别选择
    private PhotoDialog headSelectDialog;//头像选择
    /**
     * Holds the age string picked in AgeSelectDialog; requestAge sends it and onSuccess("age")
     * copies it into userInfoBean and ageTv.
     */
    private String age;//年龄
    /**
     * Pending sex value, 1 or 2, set in onClick before requestSex; onSuccess("sex") writes it into
     * the local record only after the server accepts it.
     */
    private int sex;//性别
    /**
     * Both files live in the external cache dir with a millisecond timestamp name; headFile is
     * also where the crop writes its output, and that path is what gets uploaded.
     */
    private File videoFile, headFile;//视频文件,头像文件
    private Uri imageUri, videoUri, imgCutUri;//头像Uri,视频Uri,截取头像Uri
    /**
     * Path of the image to upload; requestUploadHead overwrites it whenever it is given a non-null
     * path.
     */
    private String mImagePath;//头像路径
    private UserInfoPresenter userInfoPresenter;//用户信息管理
    private LocalVideoBean localVideoBean;//本地视频bean
    private UserInfoBean userInfoBean;//用户信息
    private VideoSelectDialog videoSelectDialog;//视频选择
    private MineInfoBean mineInfoBean;

    /**
     * Request codes 11 (camera) and 22 (gallery) are written as literals in doTake, selectPhoto
     * and onActivityResult, so new codes must avoid them as well as the constants here.
     */
    public static final int CROP_PHOTO = 33;//截取头像
    private static final int VIDEO_CODE = 4;//视频code
    public static final int NIKE_CODE = 44;//昵称修改
    public static final int SIGNATURE_CODE = 55;//个性签名修改
    public static final int SERVICE_CODE = 66;//服务简介修改
    public static final int SORT_CODE = 77;// 分段摄制视频code

    /**
     * Chosen in onClick before the video flow starts and read by requestUploadVideo to decide
     * which file and cover image to send.
     */
    private int videoType;//1=摄制视频,2=本地视频
    private RecyclerView headerRecyclerView;
    /**
     * Backs the photo strip; onMove reorders this list in place, and clearView sends its order to
     * the server.
     */
    private ArrayList<UploadImageBean> uploadImageBeans = new ArrayList<>();
    private AddPhotoAdapter addPhotoAdapter;
    /**
     * Set by the click that opens headSelectDialog and read later by requestUploadHead, after
     * camera or gallery and crop, to choose between the photo-strip upload and the avatar upload.
     */
    private boolean isUploadAvaterPlus; // 这次上传的图片是主页多图还是头像

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void showDialog(boolean isDialog) {
        // The argument is ignored and false is always passed to the base class.
        super.showDialog(false);
    }

    @Override
    public void onFailure(String where, String errorCode, String message) {
        super.onFailure(where, errorCode, message);
        // The error message is toasted only while AppConfig.isToken is false; the base handler
        // runs in both cases.
        if (!AppConfig.isToken) {//有false toast
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String where, Object object) {
        // The tag in where is the same string the request method passed to the presenter, so a new
        // request needs a matching branch here.
        if (where.equals("head")) {//上传头像成功
            ToastUtil.showToast("头像修改成功");
            // The header shows imageUri, the URI made before the camera or gallery step, and the
            // crop URI is saved under head_uri so initData can show it on the next visit instead
            // of the server avatar.
            headImg.setImageURI(imageUri);
            SharedPreferencesUtil.getInstance().put("head_uri", imgCutUri);
            RxBus.get().send(1000);
        } else if (where.equals("sex")) {//修改性别成功
            // Both the setter and the public field are assigned before the record is saved to the
            // local database.
            userInfoBean.setSex(sex);
            userInfoBean.sex = sex;
            UserInfoDaoManager.getInstance().update(userInfoBean);
            // Values other than 1 and 2 leave the previous text in sexTv.
            if (sex == 1) {
                sexTv.setText("男");
            } else if (sex == 2) {
                sexTv.setText("女");
            }
        } else if (where.equals("age")) {//修改年龄成功
            userInfoBean.setAge(age + "");
            UserInfoDaoManager.getInstance().update(userInfoBean);
            ageTv.setText(age);
        } else if (where.equals("uploadMedia")) {//上传摄制视频成功
            videoTv.setText("已上传");
        } else if (where.equals("getUserInfoReq")) {
            mineInfoBean = (MineInfoBean) object;
            if (mineInfoBean != null) {
                // instanceof is also false for null, so a missing avatar_plus leaves the current
                // strip untouched.
                if (mineInfoBean.avatar_plus instanceof List) {
                    // Replaces the list with a new one holding only server URLs; onMove and
                    // clearView work on whatever this field refers to at the time.
                    uploadImageBeans = new ArrayList<>();
                    for (int i = 0; i < mineInfoBean.avatar_plus.size(); i++) {
                        UploadImageBean bean = new UploadImageBean();
                        bean.url = mineInfoBean.avatar_plus.get(i);
                        uploadImageBeans.add(bean);
                    }
                    addPhotoAdapter.setList(1, uploadImageBeans);
                }
            }
        } else if (where.equals("changeAvaterPlusOrderReq")) {
            // Both the reorder/delete and the photo-strip upload reload the profile so the strip
            // is rebuilt from the server's list.
            getUserInfoRequest();
        } else if (where.equals("uploadAvaterPlusReq")) {
            getUserInfoRequest();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        headLy = findViewById(R.id.personal_head_ly);
        headerRecyclerView = findViewById(R.id.recycler_view);
        nickNameLy = findViewById(R.id.personal_nick_name_ly);
        sexLy = findViewById(R.id.personal_sex_ly);
        ageLy = findViewById(R.id.personal_age_ly);
        signatureLy = findViewById(R.id.personal_signature_ly);
        serviceLy = findViewById(R.id.personal_service_ly);
        videoLy = findViewById(R.id.personal_video_ly);

        headImg = (MyCircleImageView) findViewById(R.id.personal_head);
        nikeNameTv = (TextView) findViewById(R.id.personal_nick_name);
        sexTv = (TextView) findViewById(R.id.personal_sex);
        ageTv = (TextView) findViewById(R.id.personal_age);
        signatureTv = (TextView) findViewById(R.id.personal_signature);
        serviceTv = (TextView) findViewById(R.id.personal_service);
        videoTv = (TextView) findViewById(R.id.personal_video);
    }

    @Override
    public void initData() {
        // The local user record is read once here; later updates write back to it through
        // UserInfoDaoManager.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        userInfoPresenter = new UserInfoPresenter(this);
        headSelectDialog = new PhotoDialog(this, this);
        videoSelectDialog = new VideoSelectDialog(this, this);
        sexSelectDialog = new SexSelectDialog(this, this);
        ageSelectDialog = new AgeSelectDialog(this, this);

        titleBar.init(this);
        titleBar.setTitle(getString(R.string.personal_title));

        // An avatar URI saved after a successful upload takes priority over the avatar URL in the
        // stored record.
        if (!TextUtils.isEmpty((String) SharedPreferencesUtil.getInstance().get("head_uri", ""))) {
            headImg.setImageURI((String) SharedPreferencesUtil.getInstance().get("head_uri", ""));
        } else {
            GlideImageLoader.getInstance().loadImageOptions(userInfoBean.getAvatar(), headImg);
        }
        if (userInfoBean != null) {
            // The photo strip and the service introduction are shown only when is_teacher is 2 and
            // contract_status is 20.
            if (userInfoBean.is_teacher == 2 && userInfoBean.contract_status == 20) {
                headerRecyclerView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userInfoBean.getIntroduction())) {
                    serviceTv.setText(userInfoBean.getIntroduction());
                }
            }

            if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
                nikeNameTv.setText(userInfoBean.getNickname());
            }
            if (userInfoBean.getSex() == 1) {
                sexTv.setText("男");
            } else if (userInfoBean.getSex() == 2) {
                sexTv.setText("女");
            }
            if (!TextUtils.isEmpty(userInfoBean.getAge())) {
                ageTv.setText(userInfoBean.getAge());
            }
            if (!TextUtils.isEmpty(userInfoBean.getSignature())) {
                signatureTv.setText(userInfoBean.getSignature());
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecyclerView.setLayoutManager(linearLayoutManager);
        addPhotoAdapter = new AddPhotoAdapter(this, new MyOnClickListener() {
            @Override
            public void onClick(int id, Object object) {// 添加图片和删除图片
                // Delete copies the server's current list and removes by position; the intValue
                // call makes this List.remove(int) rather than remove(Object), so index 1 of [a,
                // b, c] leaves [a, c], which is then sent as the full new list.
                if (id == R.id.item_photo_delete) {
                    List<String> list = new ArrayList<>();
                    list.addAll(mineInfoBean.avatar_plus);
                    list.remove(((Integer) object).intValue());
                    changeAvaterPlusOrderReq(list);
                } else {
                    headFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", headFile);
                    } else {
                        imageUri = Uri.fromFile(headFile);
                    }
                    // Marks the coming upload as a photo-strip image, so requestUploadHead calls
                    // uploadAvaterPlusReq instead of the avatar upload.
                    isUploadAvaterPlus = true;
                    headSelectDialog.showDialog();
                }

            }
        }, ScreenUtil.getItemImageWidth(this, 5), 1000);
        headerRecyclerView.setAdapter(addPhotoAdapter);
        headerRecyclerView.addItemDecoration(new GridSpacingItem(9, (int) getResources().getDimension(R.dimen.margin_5), true));

        // Drag is allowed left and right only, matching the horizontal layout manager; swipe
        // directions are registered but onSwiped does nothing.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                /*更新UI*/
                //不同的移动方式决定不同的动画方式
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(uploadImageBeans, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(uploadImageBeans, i, i - 1);
                    }
                }
                //更新adapter 并刷新页面
                addPhotoAdapter.notifyItemMoved(fromPosition, toPosition);
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when a drag ends, so the server receives the new order once per
                // drag rather than once per step; that success then reloads the strip.
                changeAvaterPlusOrderReq(changeUploadImageBeanListToUrlStrList(uploadImageBeans));
            }
        });
        itemTouchHelper.attachToRecyclerView(headerRecyclerView);
        getUserInfoRequest();
    }

    @Override
    public void initListener() {
        // Each row uses throttleFirst so repeated taps within one second open only one dialog or
        // activity.
        RxView.clicks(nickNameLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//昵称
                Intent intent = new Intent(mContext, NickNameActivity.class);
                startActivityForResult(intent, NIKE_CODE);
            }
        });
        RxView.clicks(headLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//上传头像
                // Same file and URI setup as the photo-strip add button, but the flag is cleared
                // so the result replaces the avatar.
                headFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", headFile);
                } else {
                    imageUri = Uri.fromFile(headFile);
                }
                isUploadAvaterPlus = false;
                headSelectDialog.showDialog();
            }
        });

        RxView.clicks(sexLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//性别
                sexSelectDialog.showDialog();
            }
        });
        RxView.clicks(ageLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//年龄
                ageSelectDialog.showDialog();
            }
        });
        RxView.clicks(signatureLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//个性签名
                Intent intent = new Intent(mContext, ChangeSignatureActivity.class);
                // ChangeSignatureActivity serves both fields: type 1 edits the signature and
                // returns signature, type 2 edits the introduction and returns introduction.
                intent.putExtra("type", 1);
                startActivityForResult(intent, SIGNATURE_CODE);
            }
        });
        RxView.clicks(serviceLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//服务简介
                Intent intent = new Intent(mContext, ChangeSignatureActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, SERVICE_CODE);
            }
        });
        RxView.clicks(videoLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//添加图片
                isUploadAvaterPlus = false;
                headSelectDialog.showDialog();
            }
        });
        RxView.clicks(videoLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {//摄制视频或本地视频
                videoSelectDialog.showDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The token is added only when the local record exists; sex is sent as its decimal string, for
     * example "2".
     */
    private void requestSex() {
        Map<String, String> params = new HashMap<>();
        if (userInfoBean != null) {
            params.put("auth_token", userInfoBean.getAuth_token());
        }
        params.put("sex", sex + "");
        userInfoPresenter.doChangeSex(mContext, "sex", params);
    }

    private void requestAge() {
        Map<String, String> params = new HashMap<>();
        if (userInfoBean != null) {
            params.put("auth_token", userInfoBean.getAuth_token());
        }
        params.put("age", age);
        userInfoPresenter.doChangeAge(mContext, "age", params);
    }

    @Override
    public void onClick(int id, Object value) {
        // Ids come from the four dialogs that were given this activity as their listener in
        // initData.
        switch (id) {
            case R.id.dialog_man:
                // No request is sent when the picked sex already matches the stored one.
                if (userInfoBean.sex != 1) {
                    sex = 1;
                    requestSex();
                }
                break;
            case R.id.dialog_woman:
                if (userInfoBean.sex != 2) {
                    sex = 2;
                    requestSex();
                }
                break;
            case R.id.dialog_confirm://年龄确定
                // The age dialog passes its choice as a String in value.
                age = (String) value;
                requestAge();
                break;
            case R.id.dialog_local_video:
                videoType = 2;
                // LocalVideoActivity returns its pick as the video extra under VIDEO_CODE; type 1
                // is passed as the only option value.
                Intent intent = new Intent(mContext, LocalVideoActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, VIDEO_CODE);
                break;
            case R.id.dialog_sort:
                videoType = 1;
                sortVideo();//摄制视频
                break;
            // takePhoto and selectPhoto both depend on imageUri and headFile from the tap that
            // opened this dialog.
            case R.id.photo_photo://照相
                takePhoto();
                break;
            case R.id.photo_select://相册
                selectPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * 选择照片
     */
    public void selectPhoto() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // requestEach emits one Permission per requested name; with one name here, accept runs
        // once.
        rxPermissions.requestEach(perms).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // 用户已经同意该权限
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Result code 22 is handled in onActivityResult, which passes the picked
                    // image's URI on to cropPhoto.
                    startActivityForResult(pickIntent, 22);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    ToastUtil.showToast(R.string.permission_read_storage);
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ToastUtil.showToast(R.string.permission_read_storage);
                }
            }
        });
    }

    public void sortVideo() {
        // The file is named before permissions are asked so onActivityResult and
        // requestUploadVideo can read its size afterwards.
        videoFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
            // request emits a single Boolean that is true only when all three permissions are
            // granted.
            rxPermissions.request(perms).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(final Boolean granted) throws Exception {
                    if (granted) {
                        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Quality 1 asks the recorder for high quality, and the duration limit is
                        // in seconds, so recording stops at 12 s.
                        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //设置视频质量
                        captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 12);//12秒
                        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            videoUri = FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", videoFile);
                        } else {
                            videoUri = Uri.fromFile(videoFile);
                        }
                        // The camera app writes the clip straight into videoFile through this URI;
                        // SORT_CODE then reads that file.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                        startActivityForResult(captureIntent, SORT_CODE);
                    } else {
                        ToastUtil.showToast(R.string.permission_write_storage_rationale);
                    }

                }
            });
        }
    }

    public void takePhoto() {
        // Requires imageUri to have been set by the avatar or photo-strip click; its path is kept
        // in mImagePath before the capture starts.
        mImagePath = imageUri.getPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            rxPermissions.request(perms).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(final Boolean granted) throws Exception {
                    if (granted) {
                        doTake();

                    } else {
                        ToastUtil.showToast(R.string.permission_write_storage_rationale);
                    }

                }
            });
        } else {
            doTake(); // 已经开启过
        }

    }

    public void doTake() {
        // Capture starts only when external storage is mounted, since the photo is written through
        // imageUri.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read and write grants let the camera app write into the content URI from
            // FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The photo lands in imageUri, and result code 11 sends that same URI on to cropPhoto.
            startActivityForResult(intent, 11);
        } else {
            ToastUtil.showToast("内存卡不存在");
        }
    }

    /**
     * 上传头像
     *
     * @param path
     */
    private void requestUploadHead(String path) {

        // A null path keeps the mImagePath set earlier by takePhoto.
        if (path != null)
            mImagePath = path;
        File file = new File(mImagePath);
        File fileCompress = null;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (userInfoBean != null) {
            builder.addFormDataPart("auth_token", userInfoBean.getAuth_token());
        }
        try {
            // Integer division in KB: 1,048,576 bytes gives 1024 and is sent as is, while
            // 1,049,600 bytes gives 1025 and is compressed first.
            if (file.length() / 1024 > 1024) {
                fileCompress = FileUtils.compressFile(mImagePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If compression throws or is skipped, fileCompress stays null and the original file is
        // uploaded instead.
        if (fileCompress != null) {
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), fileCompress);
            builder.addFormDataPart("file", fileCompress.getName(), imageBody);
        } else {
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), imageBody);
        }
        // The same multipart body goes to one of two endpoints, and the tag picks the matching
        // branch in onSuccess.
        if (isUploadAvaterPlus){
            userInfoPresenter.uploadAvaterPlusReq("uploadAvaterPlusReq", builder.build());
        }else {
            userInfoPresenter.upLoadHead(mContext, "head", builder.build());
        }
    }

    /**
     * 上传摄制视频
     */
    private void requestUploadVideo() {
        if (videoType == 1) {//摄制视频
            // 52428800 bytes is 50 × 1024 × 1024, the 50 MB limit named in the toast; the log
            // prints whole megabytes.
            if (videoFile.length() > 52428800L) {
                ToastUtil.showToast("上传视频不能大于50MB");
                LogUtil.e("拍摄大小=" + videoFile.length() / (1024 * 1024));
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (userInfoBean != null) {
                builder.addFormDataPart("auth_token", userInfoBean.getAuth_token());
            }
            // A frame taken from the recorded video is uploaded alongside it as a cover image. It
            // is null if no frame could be read or written.
            File vedioCapturePic = bitmap2File(videoFile.getPath());
            if (vedioCapturePic == null) {
                ToastUtil.showToast("上传视频失败");
                return;
            }
            //RequestBody文件
            builder.addFormDataPart("file[0]", videoFile.getName(), RequestBody.create(MediaType.parse("file"), videoFile));
            builder.addFormDataPart("file[1]", vedioCapturePic.getName(), RequestBody.create(MediaType.parse("image/png"), vedioCapturePic));

            userInfoPresenter.uploadMedia("uploadMedia", builder.build());
        } else if (videoType == 2) {//本地视频
            // A local pick with no bean sends nothing and shows no message.
            if (localVideoBean != null) {
                File localVideoFile = new File(localVideoBean.filePath);
                if (localVideoFile.length() > 52428800L) {
                    ToastUtil.showToast("上传视频不能大于50MB");
                    return;
                }
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                if (userInfoBean != null) {
                    builder.addFormDataPart("auth_token", userInfoBean.getAuth_token());
                }

                // The cover for a local video is the thumbnail path supplied by the picked bean,
                // not a frame read here.
                File localVideoCapturePic = new File(localVideoBean.thumbPath);
                LogUtil.e("视频文件名=" + localVideoFile.getName());
                //RequestBody文件
                builder.addFormDataPart("file[0]", localVideoFile.getName(), RequestBody.create(MediaType.parse("file"), localVideoFile));
                builder.addFormDataPart("file[1]", localVideoCapturePic.getName(), RequestBody.create(MediaType.parse("image/png"), localVideoCapturePic));

                userInfoPresenter.uploadMedia("uploadMedia", builder.build());
            }
        }
    }

    private void getUserInfoRequest() {
        // Dereferences userInfoBean, so it needs a local user record; the true flag and the tag
        // are passed through to the presenter.
        userInfoPresenter.getMyHome(true, mContext, "getUserInfoReq", userInfoBean.auth_token);
    }

    private void changeAvaterPlusOrderReq(List<String> mImgs){
        Map<String, String> params = new HashMap<>();
        // The whole list is sent as one JSON array string, for example ["u1","u2"], so it replaces
        // the server's list and its order in one call; delete and reorder both go through here.
        params.put("avatar_plus", new Gson().toJson(mImgs));
        params.put("auth_token", userInfoBean.auth_token);
        userInfoPresenter.changeAvaterPlusOrderReq("changeAvaterPlusOrderReq", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22://相册
                    //相册设置头像
                    if (data == null) {
                        return;
                    }
                    // The gallery path crops the picked content URI, while the camera path crops
                    // imageUri, where the photo was written.
                    cropPhoto(data.getData());
                    break;
                case 11://拍照
                    LogUtil.e("拍照完成");
                    try {
                        cropPhoto(imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CROP_PHOTO:
                    // The crop was told to write into headFile, so its path is what gets uploaded.
                    requestUploadHead(headFile.getPath());
                    break;
                case NIKE_CODE:
                    if (data == null) {
                        return;
                    }
                    String nickName = data.getStringExtra("nick_name");
                    if (!TextUtils.isEmpty(nickName)) {
                        nikeNameTv.setText(nickName);
                        userInfoBean.nickname = nickName;
                        // Only the nickname is saved to the local record here, and RxBus event
                        // 1002 carries the new name to other listeners.
                        UserInfoDaoManager.getInstance().update(userInfoBean);
                        RxBus.get().send(1002, nickName);
                    }
                    break;

                case SIGNATURE_CODE:
                    if (data == null) {
                        return;
                    }
                    String signature = data.getStringExtra("signature");
                    if (!TextUtils.isEmpty(signature)) {
                        // Signature and introduction are only shown on screen here; the local
                        // record is not changed.
                        signatureTv.setText(signature);
                    }
                    break;
                case SERVICE_CODE:
                    if (data == null) {
                        return;
                    }
                    String introduction = data.getStringExtra("introduction");
                    if (!TextUtils.isEmpty(introduction)) {
                        serviceTv.setText(introduction);
                    }
                    break;
                case VIDEO_CODE:
                    localVideoBean = data.getParcelableExtra("video");
                    requestUploadVideo();
                    break;
                case SORT_CODE:
                    // Checked here before upload with the same 50 MB limit that requestUploadVideo
                    // applies again.
                    if (videoFile.length() > 52428800L) {
                        ToastUtil.showToast("发布视频不能大于50MB");
                        return;
                    }
                    requestUploadVideo();
                    break;
                default:
                    break;
            }
        }
    }

    public void cropPhoto(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        File imgCutFile = null;
        try {
            // The crop starts only if this file can be created in the app's pictures folder; if
            // creation fails the crop is skipped and nothing is uploaded.
            imgCutFile = createCropImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imgCutFile != null) {
            // The output URI points at headFile, the same file that the CROP_PHOTO result later
            // uploads.
            imgCutUri = Uri.fromFile(headFile);
            cropIntent.setDataAndType(uri, "image/*");
            //设置宽高比例
            cropIntent.putExtra("crop", true);
            // Equal aspect values give a square crop; the ratio counts, not the size.
            cropIntent.putExtra("aspectX", 200);
            cropIntent.putExtra("aspectY", 200);
            // return-data false makes the crop app write the result to the EXTRA_OUTPUT URI
            // instead of returning a bitmap in the Intent.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("noFaceDetection", true);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgCutUri);
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cropIntent, CROP_PHOTO);
        }
    }

    private File createCropImageFile() throws IOException {
        // Create an image file name
        String timeStamp = System.currentTimeMillis() + "";
        String imageFileName = "HomePic_" + timeStamp;
        // Lives under the app's external Pictures folder; mkdirs creates CropPicture and any
        // missing parent on first use.
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CropPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile adds its own unique characters after the prefix, so two calls in the same
        // millisecond still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    /**
     * getFrameAtTime with no argument returns a frame the retriever picks as representative, or
     * null if none can be read; release runs in finally so the retriever is freed even if
     * setDataSource throws.
     */
    public Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a JPEG of the video's frame to the external cache and returns it. It returns null if
     * no frame could be read or the stream could not be written.
     */
    public File bitmap2File(String path) {
        // The name is the current time in milliseconds, so a second call in the same millisecond
        // reuses the name; the delete clears any such leftover.
        File bitmapFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(bitmapFile);
            Bitmap capturePic = getVideoThumb(path);
            if (capturePic == null) {
                return null;
            }
            // Quality 100 asks JPEG for its highest setting; the stream is closed here and again
            // in finally, where a second close has no effect.
            capturePic.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            // A write failure yields null, which requestUploadVideo reports as a failed upload.
            bitmapFile = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapFile;
    }

    /**
     * Each bean gives its server url if set, otherwise its local path; beans with neither are
     * dropped, so the result can be shorter than the input.
     */
    private List<String> changeUploadImageBeanListToUrlStrList(List<UploadImageBean> uploadImageBeans){
        List<String> imgStrs = new ArrayList<>();
        for (int i = 0; i < uploadImageBeans.size(); i++) {
            if (uploadImageBeans.get(i).url != null) {
                imgStrs.add(uploadImageBeans.get(i).url);//静态网络照
            } else if (uploadImageBeans.get(i).path != null) {
                imgStrs.add(uploadImageBeans.get(i).path);//上传照
            }
        }
        return imgStrs;
    }

}
