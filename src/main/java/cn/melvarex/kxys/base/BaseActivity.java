/*
 * Abstract activity base that gives every screen the same lifecycle: onCreate sets the layout from
 * createViewLayoutId, creates the RxPermissions helper, registers with RxBus, calls initView,
 * initData and initListener in that order, adds the activity to AppManager and creates the exit
 * dialog. onDestroy undoes the AppManager, dialog and RxBus steps. As a BaseView it lets
 * presenters drive one lazily created loading dialog through showLoading and hideLoading, and a
 * failure whose message says the login expired shows the exit dialog and sets AppConfig.isToken.
 */
package cn.melvarex.kxys.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.melvarex.kxys.app.AppManager;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.dialog.ExitDialog;
import cn.melvarex.kxys.dialog.LoadingDialog;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import gorden.rxbus2.RxBus;

/**
 * Activity 的基类
 * <p>
 * 1.Rxlifecycle2 管理生命周期
 * 2.RxPermissions 动态申请权限
 * 3.全局统一管理异常信息
 * 4.RxBus 的注册和解注册
 * 5.AppManager 管理栈内Activity
 * 6.ExitDialog 和 LoadingDialog
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {

    /**
     * context
     */
    protected AppCompatActivity mContext;

    /**
     * Dialog
     */
    protected Dialog mAlertDialog = null;

    /*
    检查权限的rxPermissions
     */
    public RxPermissions rxPermissions;
    /*
    推出dialog
     */
    protected ExitDialog exitDialog;

    /**
     * Activity的ViewID(填充布局文件时,统一使用该方法返回的layoutID作为第一个填充参数)
     *
     * @return layoutID
     */
    protected abstract int createViewLayoutId();

    /**
     * 初始化View
     *
     * @param savedInstanceState 缓存信息
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initListener();

    /**
     * 显示加载框
     *
     * @param cancelable true 点击屏幕 关闭加载框
     */
    public void showDialog(boolean cancelable) {
        try {
            // The dialog is built once, with the cancelable value of the first call; later calls
            // reuse it, so a different cancelable argument has no effect until onDestroy clears
            // the reference.
            if (mAlertDialog == null) {
                mAlertDialog = LoadingDialog.showAlertDialog(BaseActivity.this, cancelable);
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        } catch (Throwable e) {
            AppErrorHandler.getInstance().handleException(e, "BaseActivity->showDialog()", false);
        }
    }

    /**
     * 关闭加载框
     */
    public void closeDialog() {
        // dismiss keeps the instance so showDialog can show the same dialog again; the reference
        // is only dropped in onDestroy.
        if (mAlertDialog != null) {
            try {
                mAlertDialog.dismiss();
            } catch (Throwable e) {
                AppErrorHandler.getInstance().handleException(e, "BaseActivity->closeDialog()", false);
            }
        }
    }

    /**
     * 显示dialog
     */
    @Override
    public void showLoading() {
        showDialog(true);
    }

    /**
     * 隐藏dialog
     */
    @Override
    public void hideLoading() {
        closeDialog();
    }

    @Override
    public void onSuccess(String tag, Object data) {

    }

    /**
     * 全局统一的错误处理
     * 登录过期时弹出退出对话框并标记token失效
     *
     * @param tag 异常抛出的标识
     * @param code 异常码
     * @param message 错误信息
     */
    @Override
    public void onFailure(String tag, String code, String message) {
        // Only this exact server message opens the exit dialog; every other failure is ignored
        // here unless a subclass overrides onFailure.
        if (message.equals("已过期，请重新登录")) {
            exitDialog.showDialog();
            if (!AppConfig.isToken){
                AppConfig.isToken=true;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Runs before setContentView, so an override can request window features, which Android
        // only accepts before content is set.
        setNoAction();
        setContentView(createViewLayoutId());
        rxPermissions = new RxPermissions(this);// 必须在开始的时候就初始化
        // Registered before initView and the other init hooks, so subclass setup already runs with
        // bus events being delivered; the matching unRegister is in onDestroy.
        RxBus.get().register(this);
        initView(savedInstanceState);
        initData();
        initListener();
        AppManager.getInstance().addActivity(this);
        // Created after the init hooks, so onFailure relies on onCreate having finished.
        exitDialog=new ExitDialog(mContext);
    }

    /**
     * 在 setContentView 之前调用,子类可重写
     */
    public void setNoAction() {
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy; nulling mAlertDialog afterwards means a later
        // showDialog would build a new dialog.
        AppManager.getInstance().removeActivity(this);
        closeDialog();
        mAlertDialog = null;
        RxBus.get().unRegister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
