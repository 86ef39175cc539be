/*
 * Offers three sign-up actions, each on a button throttled to one click per second. Each handler
 * first checks AppConfig.isToken; when it is true, the inherited exit dialog is shown instead.
 * Otherwise the teacher and shop buttons read the UserInfoBean loaded in initData. They either
 * stop early (the review status screen, or the already-a-shop toast) or request the camera and
 * open the QR scanner. The agent button always opens a web page, with the user's auth token
 * appended to one of two URL prefixes.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AddServiceActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView addAgentTv;
    private TextView addTeacherTv;
    private UserInfoBean userInfoBean;
    /**
     * Prefix used for users who are agents with agent contract status 20. The token is
     * concatenated directly, so the prefix has to end where the token value begins.
     */
    private String agentUrl = "https://wap.example/admin/?token=";//代理
    /**
     * Prefix used in every other case, including when there is no stored user; then an empty token
     * is appended.
     */
    private String userUrl = "https://wap.example/my/sz/dai.html?token=";

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        addTeacherTv = findViewById(R.id.add_teacher);
        addAgentTv = findViewById(R.id.add_agent);
    }

    @Override
    public void initData() {
        // The click handlers check this for null before reading its flags. With no record, the
        // teacher and shop buttons go straight to the camera request.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.init(this);
        titleBar.setTitle("加盟服务");
    }

    @Override
    public void initListener() {
        //加老师
        RxView.clicks(addTeacherTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!AppConfig.isToken) {
                            // is_teacher 2 skips scanning and opens the review status screen. Any
                            // other value, or a missing user, leads to the camera request.
                            if (userInfoBean != null && userInfoBean.is_teacher == 2) {
                                ActivityUtil.startReviewStatusActivity(AddServiceActivity.this.mContext);
                            } else {
                                requestCameraPermissions();
                            }
                        } else {
                            exitDialog.showDialog();
                        }
                    }
                });
        //加代理
        RxView.clicks(addAgentTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!AppConfig.isToken) {
                            // The first page needs both is_agent 2 and agent_contract_status 20.
                            // For example, is_agent 2 with status 10 still gets the second page.
                            if (userInfoBean != null && userInfoBean.is_agent == 2 && userInfoBean.agent_contract_status == 20) {
                                ActivityUtil.startWebViewActivity(AddServiceActivity.this.mContext, agentUrl + userInfoBean.auth_token, getString(R.string.mine_upgrade_agent));
                            } else {
                                ActivityUtil.startWebViewActivity(AddServiceActivity.this.mContext, userUrl + (userInfoBean != null ? userInfoBean.auth_token : ""), getString(R.string.mine_upgrade_agent));
                            }
                        } else {
                            exitDialog.showDialog();
                        }
                    }
                });
        //加商家
        RxView.clicks(findViewById(R.id.add_shop))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!AppConfig.isToken) {
                            if (userInfoBean != null && userInfoBean.is_shop == 2) {
                                ToastUtil.showToast("您已经是商家了");
                            } else {
                                requestCameraPermissions();
                            }
                        } else {
                            exitDialog.showDialog();
                        }
                    }
                });
    }

    private void requestCameraPermissions() {
        // The screen stays open after the scanner starts, so going back returns here. A denied
        // request only shows a toast.
        rxPermissions.requestEach("android.permission.CAMERA")
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        if (permission.granted) {
                            ActivityUtil.startActivity(mContext, QRScannerActivity.class);
                        } else {
                            ToastUtil.showToast(R.string.permission_camera);
                        }
                    }
                });
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_add_service;
    }
}
