/*
 * Runs the final identity step of the technician audit as a three-state screen: an intro view, a
 * live camera preview, and a captured face photo that is uploaded as a multipart form. One
 * throttled button drives the state held in step. updateStepStatus redraws the views for each
 * state, and the title-bar reset returns to the preview. A successful upload posts an event on
 * RxBus and closes this activity together with the earlier audit screens. A failed upload drops
 * back to the preview so the user can retake the photo.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.AppManager;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.NTechAuditP;
import cn.melvarex.kxys.util.BitmapUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.CameraSurfaceView;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AuditFaceActivity extends BaseActivity {
    private TitleBar titleBar;
    private CameraSurfaceView cameraSurfaceView;
    private ImageView previewImgView;
    private ImageView faceImageView;
    private TextView excuteText;

    /**
     * Only the values 0, 1 and 2 occur. State 2 is left only through the reset action or a failed
     * upload, never by the button wrapping back to 0.
     */
    private int step = 0;//0表示采集人脸状态 1表示拍照状态 2表示上传认证状态
    private NTechAuditP nTechAuditP;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_audit_face;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar=(TitleBar)findViewById(R.id.title_bar);
        cameraSurfaceView=(CameraSurfaceView)findViewById(R.id.camera_view);
        previewImgView=(ImageView)findViewById(R.id.preview_img);
        faceImageView=(ImageView)findViewById(R.id.face_imgview);
        excuteText=(TextView)findViewById(R.id.excute_text);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("身份验证");
        nTechAuditP=new NTechAuditP(this);
    }

    @Override
    public void initListener() {
        //执行按钮监听
        RxView.clicks(excuteText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // In state 2 the button uploads instead of advancing. The one-second
                        // throttle above drops any tap within a second of the last accepted one,
                        // so a double tap cannot jump from the intro straight to capture.
                        if(step==2){
                            uploadFaceImgReq();
                        }else{
                            // This line is reached only from 0 or 1, giving 1 or 2, so the modulo
                            // never actually wraps back to 0.
                            step=(step+1)%3;
                            updateStepStatus();
                        }
                    }
                });
    }



    //更新状态
    private void updateStepStatus(){
        if(step==0){
            excuteText.setText("采集本人人脸");
            cameraSurfaceView.setVisibility(View.GONE);
            faceImageView.setVisibility(View.GONE);
            previewImgView.setVisibility(View.VISIBLE);
            previewImgView.setBackgroundResource(R.mipmap.my_audit_sacn_norbg);
            titleBar.setRightTv(" ",null);
        }else if(step==1){
            excuteText.setText("拍照");
            cameraSurfaceView.setVisibility(View.VISIBLE);
            faceImageView.setVisibility(View.GONE);
            previewImgView.setVisibility(View.VISIBLE);
            previewImgView.setBackgroundResource(R.mipmap.my_audit_sacn_clearbg);
            titleBar.setRightTv(" ",null);
            // The preview starts only after the surface view has been made visible a few lines
            // above.
            cameraSurfaceView.startPreviewDisplay();
        }else if(step==2){
            // The capture is asynchronous. The views below switch immediately, and the photo
            // appears in faceImageView only when this callback runs.
            cameraSurfaceView.takePhote(new CameraSurfaceView.TakePhotoCallback() {
                @Override
                public void didTakePhoto(byte[] data) {
                    // Turns the raw capture into a bitmap, rotates it by -90 degrees and mirrors
                    // it horizontally. The image shown here is what uploadFaceImgReq later reads
                    // back from the view.
                    Bitmap bitmap= BitmapUtil.conveByteToBitmap(data);
                    bitmap=BitmapUtil.setRotateAngle(-90,bitmap);
                    bitmap=BitmapUtil.reverseHorizontalBitmap(bitmap);
                    faceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    faceImageView.setImageBitmap(bitmap);
                    cameraSurfaceView.setVisibility(View.GONE);
                }
            });
            faceImageView.setVisibility(View.VISIBLE);
            previewImgView.setVisibility(View.GONE);

            excuteText.setText("上传认证");
            // Reset sets step straight to 1, which reopens the camera preview rather than the
            // intro state.
            titleBar.setRightTv("重置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    step=1;
                    updateStepStatus();
                }
            });
        }
    }

    @Override
    public void onSuccess(String tag, Object msg) {
        super.onSuccess(tag, msg);
        ToastUtil.showToast("提交资料成功");
        // Posts the integer event 1004 to RxBus subscribers. It then closes the earlier audit
        // screens held by AppManager before finishing this one.
        RxBus.get().send(1004);
        AppManager.getInstance().finishActivity(AuditIdcardActivity.class);
        AppManager.getInstance().finishActivity(AuditTechRuleActivity.class);
        AppManager.getInstance().finishActivity(AuditTechContractActivity.class);
        finish();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        super.onFailure(tag, code, msg);
        // The error text is shown only when AppConfig.isToken is false. In every case the screen
        // returns to the camera preview for a retake.
        if(!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
        step=1;
        updateStepStatus();
    }

    private void uploadFaceImgReq(){
        showLoading();
        // The builder is final because the io-thread code below adds the file part to it.
        // auth_token is added only when a stored user exists.
        final MultipartBody.Builder paramBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM) ;
        UserInfoBean userInfo= UserInfoDaoManager.getInstance().getUserInfo();
        if(userInfo!=null){
            paramBuilder.addFormDataPart("auth_token",userInfo.getAuth_token());
        }

        // Taken from faceImageView on the main thread before any threading starts, so the upload
        // uses the image the user saw in state 2.
        final Bitmap faceBitmap= BitmapUtil.getCacheBitmapFromView(faceImageView);
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        // Compression runs on an io thread. The part is named file[0], with a
                        // fixed file name and the image/png type.
                        byte[] data= (byte[]) BitmapUtil.compressBitmap(faceBitmap,100,1);
                        paramBuilder.addFormDataPart("file[0]","11111.png", RequestBody.create(MediaType.parse("image/png"), data));
                        // A single empty emission signals that the file part is ready. The
                        // main-thread observer then builds the body and hands it to the presenter,
                        // so build() always runs after the addFormDataPart above.
                        e.onNext("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        nTechAuditP.uploadFaceReq(AuditFaceActivity.this,"",paramBuilder.build());
                    }
                });
    }
}
