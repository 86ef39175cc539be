/*
 * Shows the app version, links to the service agreement, and runs a manual update check. A
 * check-update tap sends the installed version code through UpdateAppPresenter. onSuccess then
 * compares the returned version with the installed one and shows either UpdateTipDialog or a toast
 * saying the app is current. The dialog reports its button back through onClick, which gets
 * storage write permission before startUpdate builds a download path and opens UpdatingDialog.
 * versionUpdateBean and updateTipDialog are shared across these steps, so the permission and
 * download code relies on onSuccess having set them.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.base.UpdateAppBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.dialog.UpdateTipDialog;
import cn.melvarex.kxys.dialog.UpdatingDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.ui.presenter.UpdateAppPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AboutUsActivity extends BaseActivity implements MyOnClickListener {
    private TitleBar titleBar;
    private TextView versionTv;
    private TextView serviceSayTv;
    private TextView checkUpdateTv;

    private UpdateAppPresenter updateAppPresenter;

    private UpdateTipDialog updateTipDialog;
    /**
     * Holds the latest update response. It stays null until an updateApp success, and startUpdate
     * does nothing while it is null.
     */
    private UpdateAppBean versionUpdateBean;

    @Override
    public void onFailure(String apiCode, String errCode, String errMsg) {
        super.onFailure(apiCode, errCode, errMsg);
        // Failure toasts show only while AppConfig.isToken is false; otherwise only the base class
        // handling applies.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(String apiCode, Object data) {
        if ("updateApp".equals(apiCode)) {
            versionUpdateBean = (UpdateAppBean) data;
            // Only a strictly higher version code offers an update. A server version of 12 against
            // an installed 12 gets the already-latest toast, while 13 against 12 shows the dialog.
            // A null response also takes the toast path.
            if (versionUpdateBean != null && versionUpdateBean.version > SystemUtil.getVersionCode(mContext)) {
                // The dialog gets this activity as its click listener, which is how its update
                // button reaches onClick.
                updateTipDialog = new UpdateTipDialog(mContext, versionUpdateBean.version_str, versionUpdateBean.detail, this, versionUpdateBean.version_type);
                updateTipDialog.showDialog();

            } else {
                ToastUtil.showToast("当前已是最新版本");
            }
        }

    }


    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        versionTv = findViewById(R.id.about_us_version);
        serviceSayTv = findViewById(R.id.about_us_service);
        checkUpdateTv = findViewById(R.id.about_us_update);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("关于我们");
        versionTv.setText("V" + SystemUtil.getAppVersionName(this));
        updateAppPresenter = new UpdateAppPresenter(this);

    }

    @Override
    public void initListener() {
        RxView.clicks(serviceSayTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                ActivityUtil.startWebViewActivity(mContext, "https://api.app.example/index.php/public/serviceprotocol", "服务协议");
            }
        });

        RxView.clicks(checkUpdateTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("system", 1);
                // The installed version code goes out with the request, but the reply is still
                // compared locally in onSuccess.
                params.put("version", SystemUtil.getVersionCode(mContext));
                updateAppPresenter.doRequestUpdate(true, mContext, "updateApp", params);
            }
        });
    }

    @Override
    public void onClick(int id, Object obj) {
        if (id == R.id.dialog_update_now) {
            //需先获取sd卡写入权限再下载安装包
            sdCardPermission();
        }
    }

    //android 6.0以上获取sd卡读写权限
    private void sdCardPermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 23 the runtime request is skipped and the download starts straight away. On
        // that path the tip dialog is not dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean perMiss) throws Exception {
                    if (perMiss) {
                        // The tip dialog is closed before the download dialog opens. If permission
                        // is denied, the dialog stays open and only a toast is shown.
                        updateTipDialog.dismissDialog();
                        startUpdate();
                    } else {
                        ToastUtil.showToast(R.string.permission_write_storage);
                    }

                }
            });
        } else {
            startUpdate();
        }
    }

    //开始下载安装
    private void startUpdate() {
        //缓存到sd卡中

        if (versionUpdateBean != null && versionUpdateBean.version_link.endsWith(".apk")) {
            // Reached only for links ending in .apk; any other link makes startUpdate do nothing.
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(absolutePath);
            //路径如：<外部存储根目录>/Android/data/<包名>/files/Download/
            File fileWrite = new File(file, "Android");
            fileWrite = new File(fileWrite, "data");
            fileWrite = new File(fileWrite, getPackageName());
            fileWrite = new File(fileWrite, "files");
            fileWrite = new File(fileWrite, Environment.DIRECTORY_DOWNLOADS);
            if (!fileWrite.exists()) {
                //创建路径文件夹
                fileWrite.mkdirs();
            }
            // The package is always saved under the same file name in that folder, so every
            // download targets the same path.
            UpdatingDialog updatingDialog = new UpdatingDialog(mContext, versionUpdateBean.version_link, fileWrite.getAbsolutePath() + File.separator + "happy.apk");
            updatingDialog.show();
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_about_us;
    }
}
