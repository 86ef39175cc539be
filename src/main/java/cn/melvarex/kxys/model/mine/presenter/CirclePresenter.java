/*
 * Loads circle data for a BaseView, with an optional loading indicator. doRequest runs the request
 * on the io scheduler and delivers the reply on the Android main thread. A code of "0" sends the
 * data to onSuccess and any other code goes to onFailure, both under the caller's tag.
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

public class CirclePresenter extends BasePresenter<BaseView> {
    public CirclePresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * The Context argument is not read here, and the body map goes to the API service as is.
     */
    public void doRequest(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getCircleData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // The data is delivered only if the code-0 response really is an
                            // HttpResult. A code-0 response of another type reaches neither
                            // onSuccess nor onFailure, so the view gets only hideLoading (when
                            // isShow is set).
                            if (baseresult instanceof  HttpResult) {
                                HttpResult result = (HttpResult) baseresult;
                                mView.onSuccess(tag, result.getData());
                            }
                        } else {
                            // A code such as 500 is turned into the string "500" before being
                            // passed to the view.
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
