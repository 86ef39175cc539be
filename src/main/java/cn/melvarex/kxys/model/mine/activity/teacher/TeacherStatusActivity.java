/*
 * Shows the signed-in user's contract review state and makes the bottom button the next action for
 * that state. initData reads the stored UserInfoBean and picks the title, image, message and
 * button text for contract_status 10, 20, 40 or 50. The click handler branches on the same codes.
 * For 20 the button opens a confirm dialog, and its confirm click (onClick) asks TeacherPresenter
 * to release the binding; the result comes back through onSuccess. For 40 and 50 the button asks
 * for the camera permission and then opens the QR scanner.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.ReleaseBindDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;

import gorden.rxbus2.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TeacherStatusActivity extends BaseActivity implements MyOnClickListener {
    private ImageView statusImg;
    private TitleBar titleBar;
    private TextView bottomTv;
    private TextView contentTv;
    private UserInfoBean userInfoBean;
    private TeacherPresenter teacherPresenter;
    private ReleaseBindDialog releaseBindDialog;

    /**
     * Failures go to the base handler first; the message is toasted only while AppConfig.isToken
     * is false.
     */
    @Override
    public void onFailure(String requestCode, String code, String message) {
        super.onFailure(requestCode, code, message);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    /**
     * Handles a successful release request: the in-memory user record takes status 50, the code
     * initData shows with the reapply text. Event 1004 is then posted on RxBus and the screen
     * closes.
     */
    @Override
    public void onSuccess(String code, Object beanInfo) {
        userInfoBean.contract_status = 50;
        RxBus.get().send(1004);
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        bottomTv = findViewById(R.id.review_bottom);
        statusImg = findViewById(R.id.review_status_img);
        contentTv = findViewById(R.id.review_status_content);
    }

    @Override
    public void initData() {
        // Relies on the views that initView assigned. A status other than the four handled codes
        // leaves the layout's default title, texts and image in place.
        titleBar.init(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        teacherPresenter = new TeacherPresenter(this);
        releaseBindDialog = new ReleaseBindDialog(this, this);

        if (userInfoBean.contract_status == 10) {
            titleBar.setTitle("审核中");
            statusImg.setBackgroundResource(R.mipmap.review_ing);
            contentTv.setText(getString(R.string.review_ing_say));
            bottomTv.setText(getString(R.string.main_back));
        } else if (userInfoBean.contract_status == 20) {
            titleBar.setTitle("已通过");
            statusImg.setBackgroundResource(R.mipmap.review_pass);
            contentTv.setText(getString(R.string.review_pass_say));
            bottomTv.setText(getString(R.string.teacher_release));

        } else if (userInfoBean.contract_status == 40) {
            titleBar.setTitle("已拒绝");
            statusImg.setBackgroundResource(R.mipmap.review_faild);
            contentTv.setText(getString(R.string.review_failed_say));
            bottomTv.setText(getString(R.string.teacher_reapply));

        } else if (userInfoBean.contract_status == 50) {
            titleBar.setTitle("已解除");
            statusImg.setBackgroundResource(R.mipmap.review_faild);
            contentTv.setText(getString(R.string.review_teacher));
            bottomTv.setText(getString(R.string.teacher_reapply));
        }
    }

    private void requestCameraPermissions() {
        // Before Android M the camera permission is granted at install, so the scanner opens
        // without a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rxPermissions.requestEach("android.permission.CAMERA")
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(@NonNull Permission permission) throws Exception {
                            if (permission.granted) {
                                ActivityUtil.startActivity(mContext, QRScannerActivity.class);
                                finish();
                            } else {
                                ToastUtil.showToast(R.string.permission_camera);
                            }
                        }
                    });
        } else {
            ActivityUtil.startActivity(mContext, QRScannerActivity.class);
        }

    }

    @Override
    public void initListener() {
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap cannot open two dialogs or two scanners.
        RxView.clicks(bottomTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Mirrors the cases in initData: 10 closes the screen, 20 asks for release
                        // confirmation, and 40 or 50 go to scanning. Any other code does nothing.
                        if (userInfoBean != null) {
                            if (userInfoBean.contract_status == 10) {
                                finish();
                            } else if (userInfoBean.contract_status == 20) {
                                releaseBindDialog.showDialog();
                            } else if (userInfoBean.contract_status == 40 || userInfoBean.contract_status == 50) {
                                requestCameraPermissions();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(int position, Object object) {
        // Only the dialog's confirm button sends a request. It passes the stored user's auth
        // token, with an empty string as the second argument.
        if (position == R.id.dialog_release_confirm) {
            if (userInfoBean != null) {
                teacherPresenter.releaseTeacher(mContext, "", userInfoBean.auth_token);
            }
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_review_status;
    }
}
