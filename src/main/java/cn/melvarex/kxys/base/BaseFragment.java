/*
 * Abstract fragment base that mirrors BaseActivity: it implements BaseView with a loading dialog
 * and a login-expired exit dialog, and stays registered with RxBus from onCreate to onDestroy. It
 * caches its inflated root view: inflation and initView run only while rootView is null, so when
 * the fragment's view is destroyed and rebuilt the same View is returned again, after
 * onDestroyView has detached it from its old parent.
 */
package cn.melvarex.kxys.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.dialog.ExitDialog;
import cn.melvarex.kxys.dialog.LoadingDialog;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import com.trello.rxlifecycle2.components.support.RxFragment;

import gorden.rxbus2.RxBus;

public abstract class BaseFragment extends RxFragment implements BaseView {

    /*
    context
     */
    protected AppCompatActivity mContext;
    /**
     * 根View
     */
    View rootView;
    /**
     * loading
     */
    Dialog mAlertDialog = null;
    /*
   推出dialog
    */
    private ExitDialog exitDialog;

    /**
     * Fragment的ViewID(填充布局文件时,统一使用该方法返回的layoutID作为第一个填充参数)
     *
     * @return layoutID
     */
    protected abstract int createViewLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 显示加载框
     *
     * @param cancelable true 点击屏幕 关闭加载框
     */
    public void showDialog(boolean cancelable) {
        // When the fragment is not added, getActivity can be null, so nothing is shown.
        if (isAdded()) {
            if (mAlertDialog == null) {
                mAlertDialog = LoadingDialog.showAlertDialog(getActivity(), cancelable);
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }


    }

    /**
     * 关闭加载框
     */
    public void closeDialog() {
        // Unlike BaseActivity, the dialog is nulled after dismissing, so the next showDialog
        // builds a fresh one with that call's cancelable value; while detached, the reference is
        // kept.
        if (isAdded()) {
            if (mAlertDialog != null) {
                try {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                } catch (Throwable e) {
                    AppErrorHandler.getInstance().handleException(e, "BaseFragment->closeDialog()", false);
                }
            }
        }

    }

    /**
     * 错误处理
     * <p>
     * 登录过期时弹出退出对话框并标记token失效
     */
    @Override
    public void onFailure(String tag, String code, String message) {
        // Same exact-message check as BaseActivity; the exit dialog comes from onCreate.
        if (message.equals("已过期，请重新登录")) {
            exitDialog.showDialog();
            if (!AppConfig.isToken){
                AppConfig.isToken=true;
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {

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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; mContext and exitDialog stay tied
        // to the activity present at onCreate.
        mContext = (AppCompatActivity) getActivity();
        exitDialog = new ExitDialog(mContext);
        // Pairs with unRegister in onDestroy, so a view rebuilt without a new onCreate still gets
        // bus events.
        RxBus.get().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate once: later calls return the cached view and skip initView, so
        // savedInstanceState is only used on the first build.
        if (rootView == null) {
            rootView = inflater.inflate(createViewLayoutId(), container, false);
            initView(rootView, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached root must leave its old container before onCreateView can return it again to
        // be added to a new one, because a View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    /**
     * 判断fragment 或 activity 是否有效
     */
    protected boolean isFragmentInvalid() {
        // True when the fragment has no activity or while the host activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }
}
