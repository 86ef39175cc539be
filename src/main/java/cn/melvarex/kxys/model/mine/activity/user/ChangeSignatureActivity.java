/*
 * Edits either the user's signature or the introduction, chosen by the int extra "type". A value
 * of 2 selects the introduction; any other value, including a missing extra, selects the
 * signature. initData sets the hint, title and starting text for that mode and installs the save
 * action, which sends the text through UserInfoPresenter under the tag SIGNATURE or INTRODUCTION.
 * On success, onSuccess writes the new text into the stored user record, returns it to the caller
 * as a result extra under the same key, and finishes. The watcher in initListener shows how many
 * of 40 characters remain.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc：修改签名/简介
 */

public class ChangeSignatureActivity extends BaseActivity {
    /**
     * Each constant serves as request tag, request parameter name and result extra key, so callers
     * reading the result must use the same strings.
     */
    public static final String SIGNATURE = "signature";
    public static final String INTRODUCTION = "introduction";
    private TitleBar titleBar;
    private EditText contextEt;
    private TextView numTv;
    /**
     * Stays 0 when the extra is absent, which selects signature mode.
     */
    private int type;
    private UserInfoPresenter userInfoPresenter;
    private UserInfoBean userInfoBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_change_present;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        contextEt = findViewById(R.id.change_present_et);
        numTv = findViewById(R.id.change_present_num);
    }

    @Override
    public void onFailure(String tag, String result, String msg) {
        super.onFailure(tag, result, msg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (tag.equals(SIGNATURE)) {
            // With no stored user the success is not applied anywhere and the screen stays open.
            if (userInfoBean != null) {
                userInfoBean.setSignature(contextEt.getText().toString());
                UserInfoDaoManager.getInstance().update(userInfoBean);
                // The returned extra holds the field's text at response time, which can differ
                // from what was sent if it was edited while the request was pending.
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra(SIGNATURE, contextEt.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (tag.equals(INTRODUCTION)) {
            if (userInfoBean != null) {
                userInfoBean.setIntroduction(contextEt.getText().toString());
                UserInfoDaoManager.getInstance().update(userInfoBean);
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra(INTRODUCTION, contextEt.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.init(this);
        if (type == 2) {
            contextEt.setHint("简单的介绍一下自己吧");
            titleBar.setTitle(getString(R.string.personal_change_introduction));
            if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getIntroduction())) {
                contextEt.setText(userInfoBean.getIntroduction());
                // Places the cursor after the restored text so typing continues at the end.
                contextEt.setSelection(contextEt.length());
            }
        } else {
            contextEt.setHint("一个好的签名可以让人留下深刻的印象");
            titleBar.setTitle(getString(R.string.personal_change_signature));
            if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getSignature())) {
                contextEt.setText(userInfoBean.getSignature());
                contextEt.setSelection(contextEt.length());
            }
        }
        titleBar.setRightTv(getString(R.string.main_save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field does nothing and shows no message; any non-empty text, even
                // spaces only, is sent.
                if (contextEt.getText().length() > 0) {
                    Map<String, String> map = new HashMap<>();
                    if (userInfoBean != null) {
                        map.put("auth_token", userInfoBean.getAuth_token());
                    }
                    // Only type 2 sends an introduction request. Every other value sends a
                    // signature request.
                    if (type != 2) {
                        map.put(SIGNATURE, contextEt.getText().toString());
                        userInfoPresenter.doChangeSignature(mContext, SIGNATURE, map);
                    } else {
                        map.put(INTRODUCTION, contextEt.getText().toString());
                        userInfoPresenter.doChangeIntroduction(mContext, INTRODUCTION, map);
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        RxTextView.textChanges(contextEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // The remaining count is 40 minus the current length; for example, 15 characters
                // typed shows 25 left. At exactly 40 the counter is hidden.
                if (contextEt.getText().length() == 40) {
                    numTv.setVisibility(View.GONE);
                } else {
                    numTv.setVisibility(View.VISIBLE);
                    numTv.setText("还可以输入" + (40 - contextEt.getText().length()) + "个字符");
                }
            }
        });
    }
}
