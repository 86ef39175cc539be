/*
 * Sends login-related requests: code login, password login, logout, registration check and channel
 * post. Each one shows loading unconditionally, runs on an io thread and handles the reply on the
 * main thread. Loading is hidden on both the response path and the failure path. Results are
 * reported under the caller's tag. Server code "0" means success; other codes go to onFailure with
 * code and message. Transport failures forward msg and erroCode.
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

public class LoginPresenter  extends BasePresenter<BaseView> {

    public LoginPresenter(BaseView mView) {
        this.mView = mView;
    }


    /**
     * Logs in with a code. If the reply has code "0" but is not an HttpResult, neither onSuccess
     * nor onFailure is called, and the view only sees loading hidden.
     */
    public void doRequestCode( Context context, String tag, Map<String, String> map) {
            mView.showLoading();
            // The view must still be attached when the reply arrives on the main thread, since
            // both callbacks use mView directly.
            HttpCall.getApiService().codeLogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
                @Override
                public void onRequestResponse(HttpResultBase responseBean) {
                    mView.hideLoading();
                    // Comparing the code as text covers numeric and string codes alike.
                    if ("0".equals("" + responseBean.getCode())) {
                        if (responseBean instanceof HttpResult) {
                            final HttpResult res = (HttpResult) responseBean;
                            mView.onSuccess(tag, res.getData());
                        }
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
     * Same flow as doRequestCode but against pswLogin. On success the server data goes to
     * onSuccess as an untyped object.
     */
    public void doRequestPsw( Context context, String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().pswLogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                mView.hideLoading();
                if ("0".equals("" + responseBean.getCode())) {
                    if (responseBean instanceof HttpResult) {
                        final HttpResult res = (HttpResult) responseBean;
                        mView.onSuccess(tag, res.getData());
                    }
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
     * The token goes straight to loginOut. Success reports an empty string because no data is read
     * from the reply.
     */
    public void doRequestOut( Context context, String tag, String token) {
        mView.showLoading();
        HttpCall.getApiService().loginOut(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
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


    /**
     * Unlike the login methods, this casts without an instanceof check. A code "0" reply that is
     * not an HttpResult throws ClassCastException before onSuccess runs.
     */
    public void isRegister( Context context, String tag, String account) {

        mView.showLoading();

        HttpCall.getApiService().isRegister(account).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                mView.hideLoading();
                if ("0".equals("" + responseBean.getCode())) {
                    HttpResult<String> res = (HttpResult) responseBean;
                    // The data is typed as String here; the view receives it as the success
                    // payload under tag.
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
     * Takes no Context. Success reports an empty string whatever the server returned.
     */
    public void postChannelType( String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().postChannel(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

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
