/*
 * Loads the evaluation list for a BaseView and reports the outcome under the caller's tag.
 * getEvaluationList can show loading, runs the request on the io scheduler and switches to the
 * Android main thread for the callbacks. There it hides any indicator it opened before calling
 * onSuccess with the data or onFailure with a code and message.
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

public class EvaluationPresenter extends BasePresenter<BaseView> {
    public EvaluationPresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    public void getEvaluationList(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        // The io scheduler keeps the network work off the main thread, and observing on the main
        // thread lets the view methods update the UI directly.
        HttpCall.getApiService().getEvaluationList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        // Only a code of "0" counts as success; the response is then treated as an
                        // HttpResult to reach its data, while codes such as 1 or 404 go to
                        // onFailure as "1" or "404".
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
