/*
 * Starts recharge requests through two channels, one endpoint per method, and reports to a single
 * view under the caller's what tag. doRequestZbf calls rechargeZfbMoney and doRequestWx calls
 * rechargeWxMoney. Both show a loading indicator, run the request on the IO scheduler and handle
 * the reply on the main thread. On code 0 the response is treated as an HttpResult and its data
 * goes to onSuccess for the caller to use. Other codes and failed requests go to onFailure with
 * the code and message.
 */
package cn.melvarex.kxys.model.mine.presenter;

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

public class RechargePresenter extends BasePresenter<BaseView> {

    public RechargePresenter(BaseView mView) {
        this.mView = mView;
    }

    public void doRequestZbf(Context mContext, final String what, Map<String, Object> map) {
        mView.showLoading();
        HttpCall.getApiService().rechargeZfbMoney(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        // The indicator is hidden before branching, so it comes down whichever way
                        // the reply goes.
                        mView.hideLoading();
                        if ("0".equals("" + resultBase.getCode())) {
                            // The cast requires the service to return an HttpResult here, because
                            // getData is read from that type.
                            HttpResult result = (HttpResult) resultBase;
                            mView.onSuccess(what, result.getData());
                        } else {
                            mView.onFailure(what, resultBase.getCode() + "", resultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String error) {
                        mView.hideLoading();
                        mView.onFailure(what, code, error);
                    }
                });
    }

    /**
     * Differs from doRequestZbf only in the endpoint it calls. Loading, threading and result
     * handling are the same.
     */
    public void doRequestWx(Context mContext, final String what, Map<String, Object> map) {
        mView.showLoading();
        HttpCall.getApiService().rechargeWxMoney(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        mView.hideLoading();
                        if ("0".equals("" + resultBase.getCode())) {
                            HttpResult result = (HttpResult) resultBase;
                            mView.onSuccess(what, result.getData());
                        } else {
                            mView.onFailure(what, resultBase.getCode() + "", resultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String error) {
                        // Failed requests pass on the code and error text supplied by
                        // BaseObserver, not values read from a response body.
                        mView.hideLoading();
                        mView.onFailure(what, code, error);
                    }
                });
    }

}
