/*
 * Lets the user enter a new mobile number, request an SMS code for it, and submit the number with
 * that code to rebind the account. initData must run before initListener and before any callback,
 * because the click handlers and onSuccess use the presenters, the stored user record and
 * codeViewUtil that it creates. Both presenters report back through onSuccess and onFailure with
 * the tags "getCode" and "bind". The flag isGetCodeSuccess, set once a code request succeeds,
 * gates submission and the submit button's colour. After a successful bind the WeChat
 * authorization is deleted through UMShareAPI and the screen closes.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.BindPresenter;
import cn.melvarex.kxys.ui.presenter.GetCodePresenter;
import cn.melvarex.kxys.util.CodeViewUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @desc：绑定新的手机号
 */

public class BindNewPhoneActivity extends BaseActivity implements UMAuthListener {
    private TitleBar titleBar;
    private TextView getCodeTv;
    private EditText newPhoneEt, codeEt;
    private TextView submitTv;
    private UserInfoBean userInfoBean;
    private BindPresenter bindPresenter;
    private GetCodePresenter getCodePresenter;
    private CodeViewUtil codeViewUtil;
    /**
     * Becomes true on the first successful getCode response and is never reset here. Until then
     * isSubmit rejects submission and the code watcher keeps the grey background.
     */
    private boolean isGetCodeSuccess;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_bind_new_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        getCodeTv = findViewById(R.id.bind_new_get_code);
        newPhoneEt = findViewById(R.id.bind_new_phone);
        codeEt = findViewById(R.id.bind_new_code);
        submitTv = findViewById(R.id.bind_new_phone_submit);
    }

    @Override
    public void onFailure(String tag, String errno, String msg) {
        super.onFailure(tag, errno, msg);
        // Shows the server message only while AppConfig.isToken is false; this class reads that
        // flag but never sets it.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Tags match the strings passed to the presenters in initListener, and any other tag is
        // ignored. The code-button timer is started on every successful code request, not only the
        // first.
        if (tag.equals("getCode")) {
            ToastUtil.showToast(getString(R.string.login_code_success));
            if (!isGetCodeSuccess) {
                isGetCodeSuccess = true;
            }
            codeViewUtil.initTimer();
        } else if (tag.equals("bind")) {
            ToastUtil.showToast("更换成功");
            // This activity is the UMAuthListener for the removal, but its callbacks are empty,
            // and finish runs at once without waiting for them.
            UMShareAPI.get(mContext).deleteOauth(BindNewPhoneActivity.this, SHARE_MEDIA.WEIXIN, this);
            finish();
        }
    }

    @Override
    public void initData() {
        // The stored user is read once; if it is null, both requests are sent without auth_token.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        bindPresenter = new BindPresenter(this);
        getCodePresenter = new GetCodePresenter(this);
        codeViewUtil = new CodeViewUtil(this, getCodeTv);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.setting_bind_new_phone));
    }

    @Override
    public void initListener() {
        // throttleFirst drops further taps within one second of the first, so a double tap sends
        // one bind request.
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (isSubmit()) {
                    Map<String, String> map = new HashMap<>();
                    if (userInfoBean != null) {
                        map.put("auth_token", userInfoBean.getAuth_token());
                    }
                    // Number and code are read when submit is tapped, so the request carries
                    // whatever the fields hold then, not the values used when the code was
                    // fetched.
                    map.put("new_mobile", newPhoneEt.getText().toString());
                    map.put("code", codeEt.getText().toString());
                    bindPresenter.bindNew(mContext, "bind", map);
                }
            }
        });
        RxView.clicks(getCodeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Needs both the utility's mobile check and exactly 11 characters; for example, a
                // 10-digit entry shows the phone tip and sends nothing.
                if (SystemUtil.isMobileNo(newPhoneEt.getText().toString()) &&
                        newPhoneEt.getText().length() == 11) {
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", newPhoneEt.getText().toString());
                    map.put("sms_type", "modify_info");
                    getCodePresenter.doRequest(true, mContext, "getCode", map);
                } else {
                    ToastUtil.showToast(getString(R.string.main_phone_tip));

                }
            }
        });
        // Only edits to the code field re-evaluate the button. A change to the phone field or a
        // later code success leaves the background as it was until the code text changes again.
        RxTextView.textChanges(codeEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (isGetCodeSuccess && newPhoneEt.getText().length() > 0 && codeEt.getText().length() > 0) {
                    submitTv.setBackgroundResource(R.drawable.shape_main5);
                } else {
                    submitTv.setBackgroundResource(R.drawable.shape_cccccc5);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: phone format and
     * length, then whether a code was obtained, then whether the code field is empty.
     */
    public boolean isSubmit() {
        if (!SystemUtil.isMobileNo(newPhoneEt.getText().toString()) || newPhoneEt.getText().length() != 11) {
            ToastUtil.showToast(getString(R.string.main_phone_tip));

            return false;
        }
        if (!isGetCodeSuccess) {
            ToastUtil.showToast(getString(R.string.login_get_code_first));

            return false;
        }
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_verification_code));

            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base result handling runs first, then every result is forwarded to UMShareAPI.
        super.onActivityResult(requestCode, resultCode, data);
        /**成功回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All four UMAuthListener callbacks are empty, so the result of the deleteOauth call in
     * onSuccess is never acted on.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }
}
