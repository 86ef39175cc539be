/*
 * Loads account-list data for a BaseView and reports the outcome under a caller-supplied tag.
 * doRequest can show a loading indicator, runs the request on the io scheduler and delivers the
 * result on the Android main thread. A response with code 0 goes to onSuccess with its data; any
 * other code, or a failed request, goes to onFailure. The constructor must set mView before
 * doRequest runs, because both the request and its callbacks use it.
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

public class BalanceDetailPresenter extends BasePresenter<BaseView> {
    public BalanceDetailPresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * When isShow is false no indicator is shown, and the callbacks skip hideLoading, so a quiet
     * refresh never hides an indicator it did not open.
     */
    public void doRequest(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getAccountList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        // The code is turned into a string before the check, so a numeric 0 and a
                        // string "0" both count as success, while a null code becomes "null" and
                        // goes to onFailure.
                        if ("0".equals(baseresult.getCode() + "")) {
                            HttpResult result = (HttpResult) baseresult;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        if(isShow){
                            mView.hideLoading();
                        }
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }
}
