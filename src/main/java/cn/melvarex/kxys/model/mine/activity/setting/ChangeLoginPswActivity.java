/*
 * Lets a signed-in user change the login password by entering the old password and the new one
 * twice. The confirm tap runs isConfirm, and only when it passes are the auth token and all three
 * fields sent through UserInfoPresenter.doChangePsw. Any success shows a toast and closes the
 * screen, while a failure shows the server message. A text watcher on the re-entry field recolours
 * the confirm button to show when all three fields are filled.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * description:修改密码界面
 */
public class ChangeLoginPswActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText newPswEt;
    private EditText reNewPswEt;
    private TextView confirmTv;
    private UserInfoPresenter userInfoPresenter;
    private EditText oldPswEt;
    private UserInfoBean userInfoBean;

    @Override
    public void onFailure(String apiCode, String errCode, String errMsg) {
        super.onFailure(apiCode, errCode, errMsg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errMsg);
        }
    }

    /**
     * The request is sent with an empty apiCode and this screen makes no other request, so any
     * success here is treated as a completed change.
     */
    @Override
    public void onSuccess(String apiCode, Object data) {
        ToastUtil.showToast("修改成功");
        finish();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        oldPswEt = findViewById(R.id.change_psw_old);
        newPswEt = findViewById(R.id.change_psw_new);
        reNewPswEt = findViewById(R.id.change_psw_again);
        confirmTv = findViewById(R.id.change_psw_confirm);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.setTitle(getString(R.string.setting_change_psw));
    }

    @Override
    public void initListener() {
        RxView.clicks(confirmTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (isConfirm()) {
                    Map<String, String> params = new HashMap<>();
                    if (userInfoBean != null) {
                        // auth_token is left out when no user info is stored locally.
                        params.put("auth_token", userInfoBean.getAuth_token());
                    }
                    params.put("old_password", oldPswEt.getText().toString());
                    params.put("new_password", newPswEt.getText().toString());
                    // The repeated password is sent to the server as well, even though isConfirm
                    // has already checked that it matches.
                    params.put("new_repassword", reNewPswEt.getText().toString());
                    userInfoPresenter.doChangePsw(mContext, "", params);
                }
            }
        });

        RxTextView.textChanges(reNewPswEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Only the re-entry field is watched, so the colour updates when that field
                // changes; editing only the old or new field leaves it as it was. The initial
                // emission on subscribe starts the button grey while the fields are empty.
                if (oldPswEt.getText().length() > 0 && newPswEt.length() > 0 && reNewPswEt.getText().length() > 0) {
                    confirmTv.setBackgroundResource(R.drawable.shape_main5);
                } else {
                    confirmTv.setBackgroundResource(R.drawable.shape_cccccc5);
                }
            }
        });

    }

    /**
     * Checks the old, new and repeated fields for emptiness in that order, then checks that the
     * two new entries match, and shows a toast for the first rule that fails. For example, new abc
     * with repeat abd passes the emptiness checks and gets the mismatch toast.
     */
    private boolean isConfirm() {
        if (TextUtils.isEmpty(oldPswEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_old_pass_word));
            return false;
        } else if (TextUtils.isEmpty(newPswEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.input_new_pass_word));
            return false;
        } else if (TextUtils.isEmpty(reNewPswEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.main_confirm_psw_again));
            return false;
        } else if (!newPswEt.getText().toString().equals(reNewPswEt.getText().toString())) {
            ToastUtil.showToast(getString(R.string.main_new_psw_error));
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_change_psw;
    }
}
