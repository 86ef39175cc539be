/*
 * Sends three password-related requests: register, find password and set password. Each shows
 * loading, runs on an io thread and handles the reply on the main thread. Loading is hidden on
 * every outcome before the view is told. Register and find pass the server data to onSuccess,
 * while set password passes an empty string. Non-"0" codes and transport failures both go to
 * onFailure under the same tag.
 */
package cn.melvarex.kxys.ui.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SetPasswordPresenter  extends BasePresenter<BaseView> {

    public SetPasswordPresenter(BaseView mView) {
        this.mView = mView;
    }


    /**
     * Registers with the caller's map.
     */
    public void doRequestRegister( Context context, String tag, Map<String, String> map) {
        mView.showLoading();

        HttpCall.getApiService().register(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                mView.hideLoading();
                if ("0".equals("" + responseBean.getCode())) {
                    // Raw cast without an instanceof check, so a code "0" reply that is not an
                    // HttpResult throws ClassCastException. The data reaches the view untyped.
                    HttpResult res = (HttpResult) responseBean;
                    mView.onSuccess(tag, res.getData());
                } else {
                    mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                mView.hideLoading();
                mView.onFailure(tag, msg, erroCode);
            }
        });

    }

    /**
     * Same flow as register but against findPassWord. The data is read as a String.
     */
    public void doRequestFind(Context context, String tag, Map<String, String> map) {
        mView.showLoading();

        HttpCall.getApiService().findPassWord(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                mView.hideLoading();
                if ("0".equals("" + responseBean.getCode())) {
                    HttpResult<String> res = (HttpResult) responseBean;
                    mView.onSuccess(tag, res.getData());
                } else {
                    mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                mView.hideLoading();
                mView.onFailure(tag, msg, erroCode);
            }
        });

    }

    /**
     * Only the server code matters here; any data in the reply is ignored and success carries "".
     */
    public void doRequestSetPassword( Context context, String tag, Map<String, String> map) {
        mView.showLoading();

        HttpCall.getApiService().setPassWord(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                mView.hideLoading();
                if ("0".equals("" + responseBean.getCode())) {
                    mView.onSuccess(tag, "");
                } else {
                    mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                mView.hideLoading();
                mView.onFailure(tag, msg, erroCode);
            }
        });

    }
}
