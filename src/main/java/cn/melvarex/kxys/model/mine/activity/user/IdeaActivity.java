/*
 * Collects a feedback text and a phone number and sends them, with the stored user's auth token,
 * through IdeaPresenter, which reports back through onSuccess or onFailure. initView must bind the
 * views before initData and initListener use them, and initData loads the user record that the
 * submit handler later reads.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.IdeaPresenter;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IdeaActivity extends BaseActivity {
    private UserInfoBean userInfoBean;
    public TitleBar titleBar;
    private EditText ideaEt;
    private EditText phoneEt;
    private TextView submitTv;
    private IdeaPresenter ideaPresenter;

    /**
     * Only a toast of the server message is shown, so the form and its typed text stay in place.
     */
    @Override
    public void onFailure(String requestTag, String code, String message) {
        ToastUtil.showToast(message);
    }

    /**
     * Every success closes the screen after the toast; requestTag and data are not examined.
     */
    @Override
    public void onSuccess(String requestTag, Object data) {
        ToastUtil.showToast("提交成功");
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar= (TitleBar) findViewById(R.id.title_bar);
        ideaEt= (EditText) findViewById(R.id.idea_content);
        phoneEt= (EditText) findViewById(R.id.idea_phone);
        submitTv= (TextView) findViewById(R.id.idea_submit);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_idea));
        ideaPresenter=new IdeaPresenter(this);
        userInfoBean= UserInfoDaoManager.getInstance().getUserInfo();
    }

    @Override
    public void initListener() {
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // quick double tap sends one request.
        RxView.clicks(submitTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // TextUtils.isEmpty counts only null or zero length as empty, so text made
                        // of spaces passes both checks.
                        if(TextUtils.isEmpty(ideaEt.getText())){
                            ToastUtil.showToast("请输入你的宝贵意见");
                            return;
                        }
                        if(TextUtils.isEmpty(phoneEt.getText())){
                            ToastUtil.showToast("请输入你的手机号码");
                            return;
                        }
                        Map map=new HashMap<>();
                        // Reads the record loaded in initData, so a user must be stored locally
                        // before a submit.
                        map.put("auth_token",userInfoBean.auth_token);
                        map.put("mobile",phoneEt.getText().toString()+"");
                        map.put("content",ideaEt.getText().toString()+"");
                        ideaPresenter.postIdea(true,"",map);
                    }
                });
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_idea;
    }
}
