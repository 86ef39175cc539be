/*
 * Collects front and back photos of an identity card for the technician audit, each from the
 * camera or the gallery, and uploads both as one multipart form before moving on to face
 * verification. Tapping a card image records the active side in type, prepares a cache file and
 * URI for a camera shot, and opens PhotoDialog. The dialog's choice comes back through onClick.
 * Camera and gallery results arrive in onActivityResult under request codes 11 and 22, which store
 * the file for the active side and mark that side as done. The next button uploads only once both
 * sides are marked, and a success opens AuditFaceActivity.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PhotoDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.presenter.NTechAuditP;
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

public class AuditIdcardActivity extends BaseActivity implements MyOnClickListener {
    private TitleBar titleBar;
    private RoundImageView oneImg;
    private RoundImageView twoImg;
    private TextView nextText;

    private PhotoDialog headSelectDialog;//照片选择器
    /**
     * shotFile is replaced on every card tap, so a camera result is always credited to the side of
     * the most recent tap, as read from type.
     */
    private File oneFile,twoFile,shotFile;
    private Uri oneUri,twoUri;
    /**
     * Each flag is set only together with its file. So when isOne or isTwo is true, oneFile or
     * twoFile is non-null for the upload.
     */
    private boolean isOne,isTwo;
    /**
     * Stays 0 until a card is tapped. With type 0, takePhoto launches nothing and every result
     * branch below ignores the image.
     */
    private int type=0;//type1表示正面照片  type2表示反面照片

    private NTechAuditP nTechAuditP;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_audit_idcard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar=(TitleBar)findViewById(R.id.title_bar);
        headSelectDialog=new PhotoDialog(this,this);

        oneImg=(RoundImageView)findViewById(R.id.idcard_front_imgview);
        twoImg=(RoundImageView)findViewById(R.id.idcard_back_imgview);

        nextText=(TextView)findViewById(R.id.next_step_text);

    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("技师审核");
        nTechAuditP=new NTechAuditP(this);
    }

    @Override
    public void initListener() {
        //下一页按钮监听
        RxView.clicks(nextText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Guards the upload so both files exist before uploadIdcardReq reads them.
                        // When both are missing, only the front-side message is shown.
                        if(!isOne){
                            ToastUtil.showToast("请上传身份证正面照");
                            return;
                        }
                        if(!isTwo){
                            ToastUtil.showToast("请上传身份证背面照");
                            return;
                        }
                        //上传身份证照片
                        uploadIdcardReq();

                    }
                });

        //正面照片监听
        RxView.clicks(oneImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        type=1;
                        // Named by the current millisecond count, so each tap creates a new file
                        // name in the app's external cache directory. The camera app writes into
                        // this file through oneUri.
                        shotFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                        if (Build.VERSION.SDK_INT >= 24) {// 7.0及以上
                            oneUri= FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", shotFile);
                        } else {
                            oneUri = Uri.fromFile(shotFile);
                        }
                        headSelectDialog.showDialog();
                    }
                });
        //背面照片监听
        RxView.clicks(twoImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        type=2;
                        // Same preparation as the front side, for twoUri.
                        shotFile = new File(getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg");
                        if (Build.VERSION.SDK_INT >= 24) {// 7.0及以上
                            twoUri= FileProvider.getUriForFile(mContext, "cn.melvarex.kxys.fileprovider", shotFile);
                        } else {
                            twoUri = Uri.fromFile(shotFile);
                        }
                        headSelectDialog.showDialog();
                    }
                });

    }

    @Override
    public void onClick(int viewId, Object position) {
        // Only the two dialog choices are handled; any other id is ignored.
        switch (viewId){
            case R.id.photo_select:
                selectPhoto();
                break;
            case R.id.photo_photo:
                takePhoto();
                break;

        }
    }

    /**
     * 相册中选择照片 跳转界面
     */
    public void selectPhoto() {
        // From Android 6.0, read access is requested at runtime before the gallery opens. Request
        // code 22 routes the result to the gallery branch of onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

    /**
     * 拍照获取图片
     */
    public void takePhoto() {
        // Camera and storage permissions are requested together. On a granted result, the URI
        // prepared for the side in type is used; with type 0 nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        if(type==1){
                            doTake(oneUri);
                        }else if(type==2){
                            doTake(twoUri);
                        }
                    } else {
                        ToastUtil.showToast(R.string.permission_write_storage_rationale);
                    }
                }
            });
        } else {
            if(type==1){
                doTake(oneUri);
            }else if(type==2){
                doTake(twoUri);
            }
        }
    }

    /**
     * Launches the camera only when external storage is mounted. EXTRA_OUTPUT makes the camera
     * write the full image into fileUri, and the grant flags let it write through a FileProvider
     * URI.
     */
    public void doTake(Uri fileUri) {
        String sDStateString = Environment.getExternalStorageState();
        if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {// 判断SDcard是否存在
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, 11);
        } else {
            ToastUtil.showToast("内存卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, including the next button's state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The image is already written to shotFile, so this branch needs no intent data.
                // That file simply becomes the active side's file.
                case 11:
                    if(type==1){
                        oneImg.setImageURI(oneUri);
                        isOne=true;
                        oneFile=shotFile;
                    }else if(type==2){
                        twoImg.setImageURI(twoUri);
                        isTwo=true;
                        twoFile=shotFile;
                    }
                    break;
                case 22:
                    // A missing result intent leaves the method at once, before the button-state
                    // update below.
                    if (data == null)
                        return;
                    Uri sourceUri = data.getData();
                    if (sourceUri != null) {
                        // When no file path can be resolved, the side stays unmarked and its
                        // preview is not updated.
                        String fileStr = getImageUrl(sourceUri);
                        if (fileStr == null)
                            break;
                        if(type==1){
                            oneImg.setImageURI(sourceUri);
                            isOne=true;
                            oneFile=new File(fileStr);
                        }else if(type==2){
                            twoImg.setImageURI(sourceUri);
                            isTwo=true;
                            twoFile=new File(fileStr);
                        }

                    }
                    break;
            }

            // Enables and highlights the next button only when both sides are set. For example,
            // after only the front is chosen, the button stays grey and unclickable.
            if(isOne&&isTwo){
                nextText.setClickable(true);
                nextText.setBackgroundResource(R.drawable.shape_main5);
            }else{
                nextText.setClickable(false);
                nextText.setBackgroundResource(R.drawable.shape_gray5);
            }
        }
    }

    @SuppressLint("NewApi")
    private String getImageUrl(Uri sourceUri) {
        String imgUr = null;
        // Three URI shapes are resolved to a file path. Any other shape, or any failed lookup,
        // gives null.
        if (DocumentsContract.isDocumentUri(this, sourceUri)) {
            // 如果是document类型的Uri，则通过document id进行处理
            String docId = DocumentsContract.getDocumentId(sourceUri);
            if ("com.android.providers.media.documents".equals(sourceUri.getAuthority())) {
                // 使用':'分割
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imgUr = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(sourceUri.getAuthority())) {
                try {
                    // Download document ids are parsed as numbers and appended to the public
                    // downloads URI. A non-numeric id throws; the exception is caught, leaving the
                    // path null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imgUr = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    // Non-numeric ids are not resolved here.
                }
            }
        } else if ("content".equalsIgnoreCase(sourceUri.getScheme())) {
            // 如果是content类型的Uri
            imgUr = getImagePath(sourceUri, null);
        }
        return imgUr;
    }

    /**
     * Reads the DATA column of the first matching row. Returns null when the query gives no
     * cursor, no rows, or no such column, and closes any non-null cursor it gets.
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

    //上传身份证照片
    private void uploadIdcardReq(){
       //                file[0]  身份证正面照
        //                file[1] 身份证反面照

        UserInfoBean userInfo= UserInfoDaoManager.getInstance().getUserInfo();
        // auth_token is added only when a stored user exists. Both image parts use the image/png
        // type and their on-disk names, whether the files came from the camera or the gallery.
        MultipartBody.Builder paramBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM) ;
        if(userInfo!=null){
            paramBuilder.addFormDataPart("auth_token",userInfo.getAuth_token());
        }
        paramBuilder.addFormDataPart("file[0]",oneFile.getName(), RequestBody.create(MediaType.parse("image/png"), oneFile));
        paramBuilder.addFormDataPart("file[1]",twoFile.getName(), RequestBody.create(MediaType.parse("image/png"), twoFile));
        nTechAuditP.uploadIdcardReq(mContext,"",paramBuilder.build());
    }

    @Override
    public void onSuccess(String tag, Object msg) {
        super.onSuccess(tag, msg);
        // Every success moves on to face verification. This screen stays on the back stack, and
        // AuditFaceActivity closes it after its own upload succeeds.
        startActivity(new Intent(this,AuditFaceActivity.class));
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        super.onFailure(tag, code, msg);
        // The server message is shown only when AppConfig.isToken is false. Nothing else changes,
        // so both photos stay selected for a retry.
        if(!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }
}
