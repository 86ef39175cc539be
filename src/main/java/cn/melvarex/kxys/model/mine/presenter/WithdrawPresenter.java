/*
 * Fetches the bank list, submits withdrawals and loads withdrawal history through the API service,
 * reporting results to one BaseView. Each method subscribes on the IO scheduler, observes on the
 * main thread and lets a BaseObserver forward either the data or the code and message under the
 * caller's tag. postWithdraw always shows loading, getHistoryList only when asked, and getBankList
 * never.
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

public class WithdrawPresenter extends BasePresenter<BaseView> {

    /**
     * Keeps the view in the inherited mView. Every method and callback uses it, so it must be set
     * before any request.
     */
    public WithdrawPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * Loads the bank list with no loading indicator. When the code is "0", the data, cast to
     * HttpResult<String>, goes to onSuccess.
     */
    public void getBankList(Context context, final String tag) {
        HttpCall.getApiService().getBankList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        // The code is compared as text, so a numeric 0 and a string "0" both
                        // succeed, while a null code becomes "null" and fails.
                        if ("0".equals("" + result.getCode())) {
                            HttpResult<String> httpResult = (HttpResult<String>) result;
                            mView.onSuccess(tag, httpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Submits a withdrawal built from a map of Object values, so the caller may mix numbers and
     * strings. The indicator is shown first and hidden on both paths before reporting, and success
     * sends an empty payload.
     */
    public void postWithdraw(Context context, final String tag, Map<String, Object> map) {
        mView.showLoading();
        HttpCall.getApiService().postWithdraw(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }


                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Loads a page of withdrawal history. The loading flag controls both showing and hiding, so
     * fetches made with loading false leave any indicator alone. The observer can capture the flag
     * because it is never reassigned.
     */
    public void getHistoryList(boolean loading , Context context, final String tag, Map<String, Object> map) {
        if(loading){
            mView.showLoading();
        }
        HttpCall.getApiService().getWithdrawList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        if(loading){
                            mView.hideLoading();
                        }
                        if ("0".equals("" + result.getCode())) {
                            HttpResult<String> httpResult = (HttpResult<String>) result;
                            mView.onSuccess(tag, httpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        if(loading){
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, msg);
                    }
                });
    }
}
