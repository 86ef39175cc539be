/*
 * Loads and deletes Prefect messages for one BaseView and reports results under the tag the caller
 * supplies. Both methods follow one flow: optionally show loading, run the API call on the RxJava
 * io scheduler and observe on the main thread. Both callbacks hide loading when it was shown, then
 * call onSuccess for code "0" or onFailure otherwise.
 */
package cn.melvarex.kxys.model.message.presenter;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PrefectMsgPresenter extends BasePresenter<BaseView> {

    public PrefectMsgPresenter(BaseView view) {
        this.mView = view;
    }


    /**
     * 获取Prefect消息列表
     */
    public void getPrefectMsgList(final boolean isShow, final String tag, Map<String, Object> map) {
        // When isShow is true the view must be ready to show loading, because hideLoading follows
        // on both the response path and the failure path.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .getPrefectMsgList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            // The cast expects a successful response to be an HttpResult; its data
                            // object is passed through without inspection.
                            HttpResult result = (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    /**
     * 删除Prefect消息
     */
    public void deletePrefectMsg(final boolean isShow, final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .deletePrefectMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            // The delete returns no data the view needs, so success is reported
                            // with an empty string and the tag alone identifies the call.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // Failures from the observer use the same onFailure as a non-zero server
                        // code, so the view handles both the same way.
                        mView.onFailure(tag, code, message);
                    }
                });
    }
}
