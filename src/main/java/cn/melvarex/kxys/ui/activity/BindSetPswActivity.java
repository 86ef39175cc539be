/*
 * Lets the user enter and confirm a password, then sends it as a "bind" request to
 * WXLoginPresenter. The request also carries the phone number from the launching intent, the
 * locally stored WX record's open id, union id and screen name, and the JPush registration id. The
 * complete button relies on the presenter, WX record, phone and push id that initData fills. A
 * successful "bind" saves the returned user and passes its login details to ESLoginHandler. It
 * then posts 1099 on RxBus and opens MainActivity, while a failure only shows the error text.
 */
package cn.melvarex.kxys.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.melvarex.kxys.IM.Config.DemoHelper;
import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.WXInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.db.WXInfoDaoManager;
import cn.melvarex.kxys.ui.presenter.WXLoginPresenter;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BindSetPswActivity extends BaseActivity{
    private TitleBar titleBar;
    private TextView completeTv;
    private ImageView deleteImg;
    private EditText pswEt;
    private EditText rePswEt;

    private WXInfoBean wxInfoBean;
    /**
     * Read from the "phone" intent extra; stays null when the extra is missing, and is then sent
     * as a null "mobile" value.
     */
    private String phone;
    private WXLoginPresenter wxLoginPresenter;
    private String JPushId;
    private UserInfoBean userInfoBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_set_psw;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        completeTv = (TextView) findViewById(R.id.set_psw_complete);
        deleteImg = (ImageView) findViewById(R.id.set_psw_delete);

        pswEt = (EditText) findViewById(R.id.set_psw_new);
        rePswEt = (EditText) findViewById(R.id.set_psw_again);
    }

    @Override
    public void initData() {
        wxLoginPresenter = new WXLoginPresenter(this);
        JPushId = JPushInterface.getRegistrationID(this);
        // When no WX record is stored this is null, and openPermission then sends nothing and
        // shows nothing.
        wxInfoBean = WXInfoDaoManager.getInstance().getWxBean();
        Intent intent = getIntent();
        if (intent != null){
            phone = intent.getStringExtra("phone");
        }
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.register_set_psw));
    }

    /**
     * On API 23 and above the bind request waits for the runtime permission result, and a false
     * result only shows a toast. Below API 23 no runtime grant exists, so the request is built and
     * sent at once. Both branches send identical parameter maps.
     */
    private void openPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            rxPermissions.request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                if (wxInfoBean != null){
                                    Map<String, String> param = new HashMap<>();
                                    param.put("mobile", phone);
                                    param.put("password", pswEt.getText().toString());
                                    param.put("repassword", rePswEt.getText().toString());
                                    param.put("app_open_id",wxInfoBean.openid);
                                    param.put("union_id", wxInfoBean.unionid);
                                    param.put("wechat_nickname", wxInfoBean.screen_name);
                                    param.put("registration_id", JPushId);
                                    // The "bind" tag is the key onSuccess matches to recognise
                                    // this response.
                                    wxLoginPresenter.noRegisterBind(mContext,"bind",param);
                                }
                            }else {
                                ToastUtil.showToast(R.string.permission_about);
                            }
                        }
                    });
        }else {
            if (wxInfoBean != null){
                Map<String, String> param = new HashMap<>();
                param.put("mobile", phone);
                param.put("password", pswEt.getText().toString());
                param.put("repassword", rePswEt.getText().toString());
                param.put("app_open_id",wxInfoBean.openid);
                param.put("union_id", wxInfoBean.unionid);
                param.put("wechat_nickname", wxInfoBean.screen_name);
                param.put("registration_id", JPushId);
                wxLoginPresenter.noRegisterBind(mContext,"bind",param);
            }
        }
    }

    @Override
    public void initListener() {
        // throttleFirst drops any further tap within one second of the first, so a quick double
        // tap sends one request, not two.
        RxView.clicks(completeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (isPass()){
                            openPermission();
                        }
                    }
                });

        RxTextView.textChanges(pswEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // The delete icon follows only the first field; INVISIBLE rather than GONE keeps
                // its space, so the layout does not shift while typing.
                if (pswEt.length() > 0){
                    deleteImg.setVisibility(View.VISIBLE);
                }else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }
                // Switches the button to shape_main23 only when both fields have text; this is
                // styling only, since a tap still goes through isPass.
                if (pswEt.getText().length() > 0 && rePswEt.getText().length() > 0){
                    completeTv.setBackgroundResource(R.drawable.shape_main23);
                }else {
                    completeTv.setBackgroundResource(R.drawable.shape_gray23);
                }
            }
        });

        // Typing in the confirm field updates the button background but never the delete icon.
        RxTextView.textChanges(rePswEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (pswEt.getText().length() > 0 && rePswEt.getText().length() > 0){
                    completeTv.setBackgroundResource(R.drawable.shape_main23);
                }else {
                    completeTv.setBackgroundResource(R.drawable.shape_gray23);
                }
            }
        });

        RxView.clicks(deleteImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Clears only the first field; its textChanges listener then hides the
                        // icon and resets the button to shape_gray23.
                        pswEt.setText("");
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When DemoHelper already reports a login, ESLoginHandler gets a what = 2 message handled
        // directly on this thread rather than posted to a queue.
        if (DemoHelper.getInstance().isLoggedIn()) {
            Message message = new Message();
            message.what = 2;
            new ESLoginHandler(this).handleMessage(message);
        }
    }

    @Override
    public void onSuccess(String RequestType, Object data) {
        // Responses with any other tag are ignored here.
        if (RequestType.equals("bind")){
            userInfoBean = (UserInfoBean) data;
            if (userInfoBean != null){
                SharedPreferencesUtil.getInstance().put("is_login", true);
                // Updates when a user record already exists and inserts otherwise, so the stored
                // user is replaced rather than added again.
                if (UserInfoDaoManager.getInstance().getUserInfo() != null){
                    UserInfoDaoManager.getInstance().update(userInfoBean);
                }else {
                    UserInfoDaoManager.getInstance().insert(userInfoBean);
                }
                loginHx(userInfoBean);
                RxBus.get().send(1099);
            }
            // MainActivity is opened and this screen closed even when the returned data is null,
            // in which case nothing is saved and no login runs.
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    private void loginHx(UserInfoBean data) {
        Message message = new Message();
        message.what = 1;
        // mIMName is left out of the bundle when hx_username is null or empty, while mIMPWD is
        // always put, possibly as null; what = 1 selects the handler's login path.
        if (!TextUtils.isEmpty(data.hx_username)) {
            message.getData().putString("mIMName", data.hx_username);
        }
        message.getData().putString("mIMPWD", data.hx_password);
        new ESLoginHandler(this).handleMessage(message);
    }

    @Override
    public void onFailure(String RequestType, String code, String errorInfo) {
        ToastUtil.showToast(errorInfo);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty password,
     * empty confirmation, then mismatch. For example, "abc" and "abd" pass the first two checks
     * and fail the equality check, which compares full text and is case-sensitive.
     */
    public boolean isPass(){
        if (pswEt.getText().length() == 0){
            ToastUtil.showToast(getString(R.string.input_psw));
            return false;
        }
        if (rePswEt.getText().length() == 0){
            ToastUtil.showToast(getString(R.string.main_confirm_psw_again));
            return false;
        }
        if (!pswEt.getText().toString().equals(rePswEt.getText().toString())){
            ToastUtil.showToast(getString(R.string.main_psw_error));
            return false;
        }
        return true;
    }


}
