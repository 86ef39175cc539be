/*
 * Collects a technician's name, ID number, address and phone for a contract, gets a handwritten
 * signature from SignContractActivity, and uploads a picture of the signed contract area. Reactive
 * listeners keep the name and ID fields at the top and bottom of the contract mirrored. They also
 * light the next-step button only when every field passes its check and a signature is held, and
 * the click handler runs the same checks again. The haveSignImg flag is set in onActivityResult
 * and read by both the highlight logic and the click check; nothing sets it back to false. The
 * upload builds a multipart form on the io scheduler, hands it to NTechAuditP, and a success opens
 * AuditTechRuleActivity.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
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
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 说明：技师审核 页面
 */
public class AuditTechContractActivity extends BaseActivity{

    private TitleBar titleBar;
    private NestedScrollView scrollView;
    private EditText topTechNameEditText;
    private EditText topTechIdcardEditText;
    private EditText topTechAddressEditText;
    private EditText topTechPhoneEditText;
    private LinearLayout bottomTechInfoBg;
    private TextView bottomTechNameText;
    private TextView bottomTechIdcardText;
    private ImageView signImgView;
    private TextView nextSetpText;
    private WebView webView;
    private LinearLayout contractBg;

    /**
     * Becomes true once a signature image comes back from the signing screen; both the button
     * highlight and the next-step validation require it.
     */
    private boolean haveSignImg = false;
    private NTechAuditP nTechAuditP;

    /**
     * Read from the launching intent's extras; either may be null, and then the matching form
     * field is left out of the upload.
     */
    private String agentId;
    private String shopId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_audit_tech_contract;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        topTechNameEditText = (EditText) findViewById(R.id.top_tech_name_text);
        topTechIdcardEditText = (EditText) findViewById(R.id.top_tech_idcard_text);
        topTechAddressEditText = (EditText) findViewById(R.id.top_tech_address_text);
        topTechPhoneEditText = (EditText) findViewById(R.id.top_tech_phone_text);
        bottomTechInfoBg = (LinearLayout) findViewById(R.id.sign_info_bg);
        bottomTechNameText = (TextView) findViewById(R.id.bottom_tech_name_text);
        bottomTechIdcardText = (TextView) findViewById(R.id.bottom_tech_idcard_text);
        signImgView = (ImageView) findViewById(R.id.sign_imgview);
        nextSetpText = (TextView) findViewById(R.id.next_step_text);

        webView = (WebView) findViewById(R.id.web_view);
        contractBg = (LinearLayout) findViewById(R.id.contract_bg);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("技师审核");
        nTechAuditP = new NTechAuditP(this);

        webView.loadUrl("https://api.appmaker.example/index.php//teacher/contract");

        Intent intent = getIntent();
        agentId = intent.getStringExtra("agent_id");
        shopId = intent.getStringExtra("shop_id");
    }

    @Override
    public void initListener() {
        //点击乙方签名区域
        RxView.clicks(bottomTechInfoBg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Before the signing screen opens, an empty bottom name or ID is filled
                        // from the top field, so the signer sees the values typed above; a bottom
                        // value that is already set is kept.
                        Intent intent = new Intent(AuditTechContractActivity.this,SignContractActivity.class);

                        if (bottomTechNameText.getText().toString().length() == 0){
                            bottomTechNameText.setText(topTechNameEditText.getText().toString());
                        }
                        if (bottomTechIdcardText.getText().toString().length() == 0){
                            bottomTechIdcardText.setText(topTechIdcardEditText.getText().toString());
                        }

                        intent.putExtra("tech_name",bottomTechNameText.getText().toString());
                        intent.putExtra("tech_idcard",bottomTechIdcardText.getText().toString());

                        // Request code 1 is sent, but onActivityResult checks only the result
                        // code, so any OK result is treated as a signature return.
                        startActivityForResult(intent,1);
                    }
                });

        //点击下一步，校验后上传合同
        RxView.clicks(nextSetpText)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // All six values are read from the views at click time rather than taken
                        // from the reactive streams.
                        String topName = topTechNameEditText.getText().toString();
                        String topIdcard = topTechIdcardEditText.getText().toString();
                        String topAddress = topTechAddressEditText.getText().toString();
                        String topPhone = topTechPhoneEditText.getText().toString();
                        String bottomName = bottomTechNameText.getText().toString();
                        String bottomCard = bottomTechIdcardText.getText().toString();
                        // Checks run in a fixed order and only the first failure is shown. For
                        // example, a filled name with a 17-character ID shows the top ID message
                        // and nothing about address or phone. The ID checks count characters only,
                        // so any 18 characters pass.
                        if (topName.isEmpty()){
                            ToastUtil.showToast("头部乙方姓名不能为空");
                        }else if (topIdcard.length() != 18){
                            ToastUtil.showToast("头部乙方证件号码不为18位身份证号码");
                        }else if (topAddress.isEmpty()){
                            ToastUtil.showToast("头部乙方地址不能为空");
                        }else if (!SystemUtil.isMobileNo(topPhone)){
                            ToastUtil.showToast("头部乙方手机号码错误");
                        }else if (bottomName.isEmpty()){
                            ToastUtil.showToast("尾部乙方姓名不能为空");
                        }else if (bottomCard.length() != 18){
                            ToastUtil.showToast("尾部乙方证件号码不为18位身份证号码");
                        }else if (!haveSignImg){
                            ToastUtil.showToast("尾部乙方签名不能为空");
                        }else {
                            uploadContractReq();
                        }
                    }
                });

        /**
         * 所有输入项有效并且有签名图片才高亮下一步按钮
         */
        Observable.combineLatest(RxTextView.textChanges(topTechNameEditText), RxTextView.textChanges(topTechIdcardEditText),
                RxTextView.textChanges(topTechAddressEditText), RxTextView.textChanges(topTechPhoneEditText),
                RxTextView.textChanges(bottomTechNameText),RxTextView.textChanges(bottomTechIdcardText),
                new Function6<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Object>() {
                    // combineLatest calls this only after each of the six text streams has
                    // emitted. These streams emit the current text on subscription, so it runs at
                    // once and again on every edit of any field. It returns true only when both
                    // names and the address are non-empty, both IDs are exactly 18 characters and
                    // the phone passes SystemUtil.isMobileNo.
                    @Override
                    public Object apply(CharSequence godEditText, CharSequence godCardText,
                                        CharSequence godAddressText, CharSequence godPhoneText,
                                        CharSequence techNameText, CharSequence techCardText) throws Exception {

                        return godEditText.toString().length() > 0 && godCardText.toString().length() == 18
                                && godAddressText.toString().length() > 0 && SystemUtil.isMobileNo(godPhoneText.toString())
                                && techNameText.toString().length() > 0 && techCardText.toString().length() == 18;
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The signature flag is not one of the combined streams; it is read when a value
                // arrives. After a signature returns, the button updates only when some text
                // stream emits again, which onActivityResult forces.
                boolean canCapture = (boolean) o;
                if (canCapture && haveSignImg){
                    nextSetpText.setBackgroundResource(R.drawable.shape_main5);
                }else {
                    nextSetpText.setBackgroundResource(R.drawable.shape_gray5);
                }
            }
        });

        // 同步姓名
        Observable.merge(RxTextView.textChanges(topTechNameEditText),RxTextView.textChanges(bottomTechNameText))
                .subscribe(new Consumer<CharSequence>() {
                    // A change in either name field is pushed into the other. The equality checks
                    // stop the echo: setting the other view fires its own stream, which finds both
                    // views already equal and writes nothing, so the streams don't trigger each
                    // other endlessly.
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (!charSequence.toString().equals(topTechNameEditText.getText().toString())){
                            topTechNameEditText.setText(charSequence.toString());
                        }
                        if (!charSequence.toString().equals(bottomTechNameText.getText().toString())){
                            bottomTechNameText.setText(charSequence.toString());
                        }
                        
                    }
                });


        // 同步身份证号码
        Observable.merge(RxTextView.textChanges(topTechIdcardEditText),RxTextView.textChanges(bottomTechIdcardText))
                .subscribe(new Consumer<CharSequence>() {
                    // Same mirroring for the ID number, with the same equality guard against a
                    // setText feedback loop.
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (!charSequence.toString().equals(topTechIdcardEditText.getText().toString())){
                            topTechIdcardEditText.setText(charSequence.toString());
                        }
                        if (!charSequence.toString().equals(bottomTechIdcardText.getText().toString())){
                            bottomTechIdcardText.setText(charSequence.toString());
                        }

                    }
                });
    }

    /**
     * Handles the return from SignContractActivity whatever the request code. Each returned extra
     * is applied only when present, so a result carrying only a signature leaves the name and ID
     * as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            byte[] bitmapByte = data.getByteArrayExtra("sign_bitmap");
            if (bitmapByte != null){
                // Set before the setText calls below so that the highlight subscriber, which those
                // calls trigger, already sees the signature.
                haveSignImg = true;

                signImgView.setImageBitmap(BitmapUtil.conveByteToBitmap(bitmapByte));
            }
            String name = data.getStringExtra("tech_name");
            if (name != null){
                bottomTechNameText.setText(name);
            }
            String idcard = data.getStringExtra("tech_idcard");
            if (idcard != null){
                bottomTechIdcardText.setText(idcard);
            }
            // Writing the phone text back unchanged still fires its text watcher. combineLatest
            // then re-evaluates, so the button picks up the new flag even when no name or ID extra
            // came back.
            topTechPhoneEditText.setText(topTechPhoneEditText.getText().toString());

            // Scrolls to the bottom so the newly shown signature is in view.
            scrollView.fullScroll(View.FOCUS_DOWN);

        }
    }

    /**
     * Runs after the upload succeeds and opens the rule-signing step, AuditTechRuleActivity.
     */
    @Override
    public void onSuccess(String tag, Object obj) {
        super.onSuccess(tag, obj);
        Intent intent = new Intent(this,AuditTechRuleActivity.class);
        startActivity(intent);
    }

    /**
     * The upload's error handler also calls this directly, with an empty tag and status; the
     * message is shown only while AppConfig.isToken is false.
     */
    @Override
    public void onFailure(String tag, String status, String msg) {
        super.onFailure(tag, status, msg);
        if (!AppConfig.isToken){
            ToastUtil.showToast(msg);
        }

    }

    /**
     * 请求上传技师合同
     */
    private void uploadContractReq(){

        // Loading is shown here; in this method only the error path below hides it.
        showLoading();

        final MultipartBody.Builder paramBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The contract area is drawn into a bitmap on the calling thread, before work moves to the
        // io scheduler; only the byte conversion runs in the background.
        final Bitmap contractBitmap = BitmapUtil.getCacheBitmapFromView(contractBg);

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Runs on an io thread. auth_token is added only when a stored user record exists,
                // so without one the form is sent without it.
                UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

                if (userInfoBean != null){
                    paramBuilder.addFormDataPart("auth_token",userInfoBean.getAuth_token());
                }
                if (agentId != null){
                    paramBuilder.addFormDataPart("agent_id",agentId);
                }
                if (shopId != null){
                    paramBuilder.addFormDataPart("shop_id",shopId);
                }

                // The snapshot bytes are added under the field name "file" and declared as
                // image/png.
                byte[] signByte = BitmapUtil.converBitmapToByte(contractBitmap);
                paramBuilder.addFormDataPart("file","11111.png",RequestBody.create(MediaType.parse("image/png"),signByte));

                // Emits one placeholder item to hand control to the main thread; its value is
                // ignored, and the builder shared by both callbacks carries the data.
                e.onNext("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Builds the multipart body on the main thread and passes it to the
                        // presenter with an empty tag.
                        nTechAuditP.uploadContractReq(AuditTechContractActivity.this,"",paramBuilder.build());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // An exception thrown while reading the user or converting the bitmap ends
                        // up here; String.valueOf turns a null message into the text "null"
                        // instead of failing.
                        onFailure("", "", String.valueOf(throwable.getMessage()));
                    }
                });
    }
}
