/*
 * Launch screen that reads the stored user once, then after half a second opens MainActivity if a
 * user exists or LoginActivity otherwise, closing itself either way.
 */
package cn.melvarex.kxys.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;

/**
 * Describe:开屏页，处理跳转
 */

public class SplashActivity extends BaseActivity {

    private UserInfoBean mUserInfo;

    /**
     * Any message triggers the jump. It uses the mUserInfo snapshot taken in initData, not a fresh
     * lookup.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mUserInfo == null) {
                gotoLogin();
            } else {
                gotoMain();
            }
        }
    };

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        mUserInfo = UserInfoDaoManager.getInstance().getUserInfo();
        mHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Dropping the pending message means that leaving within the 500 ms window, for
            // example with back, does not start the next screen afterwards.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
