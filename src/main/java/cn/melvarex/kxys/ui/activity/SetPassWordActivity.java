/*
 * Screen where the user types a new password twice, then either finishes registration or completes
 * a reset, depending on the find_psw extra. The complete button runs isPass and then
 * openPermission. On Android M and later, openPermission requests location, storage and audio
 * permissions and sends the request only if they are granted. Replies come back through onSuccess
 * keyed by tag. setPsw logs into IM through ESLoginHandler with the stored user's credentials,
 * posts 1099 on RxBus and opens MainActivity, while findPsw toasts and closes. onStart asks
 * ESLoginHandler for IM user info whenever DemoHelper reports a logged-in session.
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
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.ui.presenter.SetPasswordPresenter;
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

public class SetPassWordActivity extends BaseActivity {
    private TitleBar titleBar;
    private SetPasswordPresenter passwordPresenter;
    private String phone, JPushId;
    /**
     * Loaded from the local user store in openPermission on the set path. onSuccess reloads it
     * from the store if it is still null.
     */
    private UserInfoBean userInfoBean;
    private EditText pswEt, rePswEt;
    private TextView completeTv;
    private ImageView deleteImg;
    /**
     * Read from the find_psw extra in initData, defaulting to false, and it selects between the
     * findPsw and setPsw requests.
     */
    private Boolean isFind;

    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        // Every failed request just shows the server message and stays on this screen.
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object object) {
        if (tag.equals("setPsw")) {

            // The bean may be null if the request went out without the M+ branch, hence the second
            // lookup.
            if (userInfoBean == null) userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
            loginHx(userInfoBean);

            // Posts the integer 1099 to whatever RxBus subscribers listen for it, before
            // MainActivity is started.
            RxBus.get().send(1099);
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equals("findPsw")) {
            ToastUtil.showToast("设置成功，请重新登录");
            finish();
        }
    }

    /**
     * Builds a what=1 message and calls handleMessage directly, so it runs synchronously on the
     * calling thread rather than through a queue. The name is added only when non-empty, while the
     * password is added whenever the bean exists, even if it is null. A null bean yields a message
     * with an empty data bundle.
     */
    private void loginHx(UserInfoBean userInfoBean){
        Message message = new Message();
        // 1: IM login
        message.what = 1;
        if(userInfoBean != null && !TextUtils.isEmpty(userInfoBean.hx_username))  message.getData().putString("mIMName", userInfoBean.hx_username);
        if(userInfoBean != null) message.getData().putString("mIMPWD", userInfoBean.hx_password);
        new ESLoginHandler(this).handleMessage(message);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_set_psw;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        completeTv = findViewById(R.id.set_psw_complete);
        deleteImg = findViewById(R.id.set_psw_delete);
        pswEt = findViewById(R.id.set_psw_new);
        rePswEt = findViewById(R.id.set_psw_again);
    }

    @Override
    public void initData() {
        // Reads phone and find_psw from the launching intent and the push id used as
        // registration_id, then sets up the title bar.
        passwordPresenter = new SetPasswordPresenter(this);
        JPushId = JPushInterface.getRegistrationID(this);
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            isFind = intent.getBooleanExtra("find_psw", false);
        }
        titleBar.init(this);
        // Hides the title bar's left icon.
        titleBar.getImgLeft().setVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.register_set_psw));
    }

    /**
     * 请求权限
     */
    private void openPermission() {
        // Runtime permission prompts exist only from Android M on, so older versions skip straight
        // to sending the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isPass) throws Exception {
                    // isPass is the combined result of the request. Any denial shows
                    // permission_about and sends nothing, and the user can tap complete again.
                    if (isPass) {
                        //请求完成，做操作
                        Map<String, String> map = new HashMap<>();
                        if (isFind) {
                            map.put("mobile", phone);
                            map.put("password", pswEt.getText().toString());
                            map.put("repassword", rePswEt.getText().toString());
                            map.put("registration_id",JPushId);

                            passwordPresenter.doRequestFind(mContext, "findPsw", map);
                        } else {
                            // The set path authenticates with the auth_token of the user saved by
                            // the register step. With no stored user, the request goes out without
                            // an auth_token.
                            userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
                            if(userInfoBean != null) {
                                map.put("auth_token", userInfoBean.auth_token);
                            }
                            map.put("password", pswEt.getText().toString());
                            map.put("repassword", rePswEt.getText().toString());
                            passwordPresenter.doRequestSetPassword(mContext, "setPsw", map);
                        }
                    } else {
                        ToastUtil.showToast(R.string.permission_about);
                    }
                }
            });
        } else {
            // This branch builds a single map with mobile, registration_id and city_name for both
            // modes. Set mode uses doRequestRegister with tag setPsw, so onSuccess treats the
            // reply like the M+ set path.
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("password", pswEt.getText().toString());
            map.put("repassword", rePswEt.getText().toString());
            map.put("registration_id", JPushId);
            map.put("city_name", (String)SharedPreferencesUtil.getInstance().get("select_city", ""));
            if (isFind) {
                passwordPresenter.doRequestFind(mContext, "findPsw", map);

            } else {
                passwordPresenter.doRequestRegister(mContext, "setPsw", map);
            }
        }
    }

    @Override
    public void initListener() {
        RxView.clicks(completeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Nothing is sent unless both fields pass isPass.
                if (isPass()) {
                    openPermission();
                }
            }
        });

        RxTextView.textChanges(pswEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // The delete icon follows only the first password field, since it clears only that
                // field.
                if (pswEt.length() > 0) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.INVISIBLE);
                }
                // Both fields must be non-empty to highlight completeTv, and the rePswEt watcher
                // repeats the same check.
                if (pswEt.getText().length() > 0 && rePswEt.getText().length() > 0) {
                    completeTv.setBackgroundResource(R.drawable.shape_main23);
                } else {
                    completeTv.setBackgroundResource(R.drawable.shape_gray23);
                }
            }
        });

        RxTextView.textChanges(rePswEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // The completion highlight is re-evaluated whenever either field changes.
                if (pswEt.getText().length() > 0 && rePswEt.getText().length() > 0) {
                    completeTv.setBackgroundResource(R.drawable.shape_main23);
                } else {
                    completeTv.setBackgroundResource(R.drawable.shape_gray23);
                }
            }
        });

        RxView.clicks(deleteImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Clearing the field fires the pswEt watcher, which hides this icon and grays the
                // button.
                pswEt.setText("");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible. It sends a what=2 message, with no data,
        // straight to ESLoginHandler while an IM session is active.
        if(DemoHelper.getInstance().isLoggedIn()) {
            Message message = new Message();
            // 2: fetch IM user info
            message.what = 2;
            new ESLoginHandler(this).handleMessage(message);
        }
    }

    /**
     * Checks that the first field is non-empty, then the second, then that they match, and toasts
     * the first failure. Matching is exact and case-sensitive, with no length rule. For example,
     * "abc" and "abd" give main_psw_error and false.
     */
    public boolean isPass() {
        if (pswEt.getText().length() == 0) {
            ToastUtil.showToast(getString(R.string.input_psw));
            return false;
        } else if (rePswEt.getText().length() == 0) {
            ToastUtil.showToast(getString(R.string.main_confirm_psw_again));
            return false;
        } else if (!pswEt.getText().toString().equals(rePswEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.main_psw_error));
            return false;
        }
        return true;
    }
}
