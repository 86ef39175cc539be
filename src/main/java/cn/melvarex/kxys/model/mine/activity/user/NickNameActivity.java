/*
 * Edits the user's nickname: the field starts with the stored nickname, and the title bar's save
 * button sends the text and auth token through UserInfoPresenter. On success the new name is
 * written to the local user record, returned to the calling activity as an extra under NIKE_NAME,
 * and the screen closes. A clear icon is visible only while the field has text. initView binds the
 * views that initData and initListener then use.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description: {昵称修改}
 */

public class NickNameActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText nameEt;
    private ImageView deleteImg;
    private UserInfoBean userInfoBean;
    /**
     * Extra key under which the saved nickname travels back in the result Intent.
     */
    public static final String NIKE_NAME="nick_name";
    private UserInfoPresenter userInfoPresenter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_change_nikename;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar= (TitleBar) findViewById(R.id.title_bar);
        nameEt= (EditText) findViewById(R.id.nike_name_et);
        deleteImg= (ImageView) findViewById(R.id.nike_name_delete);
    }

    @Override
    public void onFailure(String requestTag, String code, String message) {
        // The base handler runs first; the toast appears only while AppConfig.isToken is false.
        super.onFailure(requestTag, code, message);
        if(!AppConfig.isToken){
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        // The name is read from the field again, not from the response, so the saved value is
        // whatever the field holds when the reply arrives. With no stored user nothing is saved
        // and the screen stays open.
        if(userInfoBean!=null){
            userInfoBean.setNickname(nameEt.getText().toString());
            UserInfoDaoManager.getInstance().update(userInfoBean);
            // setResult only hands this Intent's extra to the activity that started this one for a
            // result; the named class is not launched.
            Intent intent=new Intent(mContext, UserInfoActivity.class);
            intent.putExtra(NIKE_NAME,nameEt.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void initData() {
        userInfoBean= UserInfoDaoManager.getInstance().getUserInfo();
        userInfoPresenter=new UserInfoPresenter(this);
        if(userInfoBean!=null&&!TextUtils.isEmpty(userInfoBean.getNickname())){
            nameEt.setText(userInfoBean.getNickname());
            // Places the cursor after the last character, for example at position 3 for a
            // three-letter name.
            nameEt.setSelection(nameEt.length());
        }
        SystemUtil.setEtInputSpeChat(nameEt);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.personal_nick_name_title));
        titleBar.setRightTv(getString(R.string.main_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field holding only spaces has length above zero and is sent as is.
                if(nameEt.getText().length()>0){
                    Map<String,String> map=new HashMap<>();
                    // Without a stored user the request still goes out, just without auth_token.
                    if(userInfoBean!=null){
                        map.put("auth_token",userInfoBean.getAuth_token());
                    }
                    map.put("nickname",nameEt.getText().toString());
                    userInfoPresenter.doChangeName(mContext,"",map);
                }else {
                    ToastUtil.showToast("请输入昵称");
                }
            }
        });
    }

    @Override
    public void initListener() {
        // RxTextView emits the current text when subscribed and then on each change, so the icon's
        // state is set at once.
        RxTextView.textChanges(nameEt)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if(nameEt.length()>0){
                            deleteImg.setVisibility(View.VISIBLE);
                        }else {
                            // INVISIBLE keeps the icon's space in the layout, so the field does
                            // not shift when it hides.
                            deleteImg.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        RxView.clicks(deleteImg).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Clearing the text fires the change listener above, which then hides this
                        // icon.
                        nameEt.setText("");
                    }
                });
    }
}
