/*
 * Shows the technician rule page, gets a signature from SignRuleActivity, and uploads a picture of
 * the signed rule area as a multipart form through NTechAuditP. Unlike the contract step there are
 * no text fields: the haveSignImg flag alone gates the next step. The flag is set, and the button
 * highlighted, when a signature comes back. A successful upload opens AuditIdcardActivity.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.NTechAuditP;
import cn.melvarex.kxys.util.BitmapUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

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

/**
 * 说明：技师规则
 */
public class AuditTechRuleActivity extends BaseActivity{

    private TitleBar titleBar;
    private NestedScrollView scrollView;
    private LinearLayout bottomTechInfoBg;
    private ImageView signImgView;
    private TextView nextSetpText;
    private WebView webView;
    private LinearLayout ruleBg;

    /**
     * True once the first signature returns and never reset, so signing again only replaces the
     * image.
     */
    private boolean haveSignImg = false;
    private NTechAuditP nTechAuditP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_audit_tech_rule;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        bottomTechInfoBg = (LinearLayout) findViewById(R.id.sign_info_bg);
        signImgView = (ImageView) findViewById(R.id.sign_imgview);
        nextSetpText = (TextView) findViewById(R.id.next_step_text);
        webView = (WebView) findViewById(R.id.web_view);
        ruleBg = (LinearLayout) findViewById(R.id.rule_bg);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("技师审核");
        nTechAuditP = new NTechAuditP(this);

        webView.loadUrl("https://api.appmaker.example/index.php//teacher/standard");
    }

    @Override
    public void initListener() {
        //点击签名区域
        RxView.clicks(bottomTechInfoBg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // No extras are passed to the signing screen; request code 1 is not
                        // checked on return.
                        Intent intent = new Intent(AuditTechRuleActivity.this,SignRuleActivity.class);
                        startActivityForResult(intent,1);
                    }
                });

        //点击下一步，校验后上传规则签名
        RxView.clicks(nextSetpText)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The signature is the only requirement here, so a click without one only
                        // shows a message.
                        if (!haveSignImg){
                            ToastUtil.showToast("小组成员签名不能为空");
                        }else {
                            uploadRuleReq();
                        }
                    }
                });
    }

    /**
     * Any OK result counts, whatever the request code. Only a returned sign_bitmap changes state,
     * so an OK result without it leaves the flag and the button unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            byte[] bitmapByte = data.getByteArrayExtra("sign_bitmap");
            if (bitmapByte != null){
                haveSignImg = true;

                signImgView.setImageBitmap(BitmapUtil.conveByteToBitmap(bitmapByte));

                // The highlight is set directly here because, with no text fields, there is no
                // combined stream to re-evaluate it.
                nextSetpText.setBackgroundResource(R.drawable.shape_main5);
            }

        }
    }

    /**
     * After a successful rule upload, moves on to the ID card step.
     */
    @Override
    public void onSuccess(String tag, Object obj) {
        super.onSuccess(tag, obj);

        Intent intent = new Intent(this,AuditIdcardActivity.class);
        startActivity(intent);
    }

    /**
     * The upload's error handler also calls this with an empty tag and status; the message is
     * shown only while AppConfig.isToken is false.
     */
    @Override
    public void onFailure(String tag, String status, String msg) {
        super.onFailure(tag, status, msg);
        if (!AppConfig.isToken){
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 请求上传技师规则
     */
    private void uploadRuleReq(){

        // Loading is shown here; in this method only the error path hides it.
        showLoading();

        final MultipartBody.Builder paramBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The rule area is drawn into a bitmap on the calling thread, before the switch to the io
        // scheduler.
        final Bitmap ruleBitmap = BitmapUtil.getCacheBitmapFromView(ruleBg);

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Runs on an io thread. auth_token is added only if a user is stored; unlike the
                // contract upload, no agent or shop fields are sent.
                UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

                if (userInfoBean != null){
                    paramBuilder.addFormDataPart("auth_token",userInfoBean.getAuth_token());
                }

                byte[] signByte = BitmapUtil.converBitmapToByte(ruleBitmap);
                paramBuilder.addFormDataPart("file","11111.png", RequestBody.create(MediaType.parse("image/png"),signByte));

                // Placeholder emission that moves control to the main thread; the builder carries
                // the data.
                e.onNext("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        nTechAuditP.uploadRuleReq(AuditTechRuleActivity.this,"",paramBuilder.build());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // A null exception message becomes the text "null" through String.valueOf.
                        onFailure("", "", String.valueOf(throwable.getMessage()));
                    }
                });
    }
}
