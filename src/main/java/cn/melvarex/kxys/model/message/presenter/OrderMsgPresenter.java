/*
 * Issues order-message requests for one BaseView: the order-message list, the order count, the
 * getAllMsgNum query and the read-state update. Every call goes through HttpCall.getApiService(),
 * subscribes on the RxJava io scheduler and observes on the Android main thread. A BaseObserver
 * subclass then maps a response code of "0" to onSuccess, and anything else, or its failure
 * callback, to onFailure. The caller's tag is echoed back so one view can tell the requests apart.
 * Only the list request can show and hide a loading indicator; the other three run silently.
 */
package cn.melvarex.kxys.model.message.presenter;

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

public class OrderMsgPresenter extends BasePresenter<BaseView> {

    public OrderMsgPresenter(BaseView view) {
        this.mView = view;
    }


    /**
     * 获取订单消息
     */
    public void getOrderMsgList(final boolean isShow, Context mContext, final String tag, Map<String, Object> map) {
        // Loading is shown before subscribing, and both callbacks hide it again when isShow is
        // true, so the indicator is not left on after an error.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .getOrderMsgList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // The code is compared as text: "" + 0 gives "0" and counts as success,
                        // while any other value, such as 1, goes to onFailure with the server's
                        // message.
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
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
     * Sends only the auth token instead of a parameter map and shows no loading indicator; on code
     * "0" the response data is passed to the view as is.
     */
    public void getOrderNum(final String tag, String auth_token) {
        HttpCall.getApiService()
                .getOrderNum(auth_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            HttpResult result = (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        // With no loading indicator to hide, a failure goes straight to the view
                        // with the observer's code and message.
                        mView.onFailure(tag, code, message);
                    }
                });
    }


    /**
     * Calls getAllMsgNum with only the token and no loading indicator; on code "0" the response
     * data reaches the view under tag.
     */
    public void getAllUnReadNum(final String tag, String auth_token) {
        HttpCall.getApiService()
                .getAllMsgNum(auth_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            HttpResult result = (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    /**
     * Sends map to updateOrderRead without a loading indicator. A successful call carries no
     * payload, so the view receives an empty string as the success object.
     */
    public void updateOrderRead(final String tag, Map<String, Object> map) {
        HttpCall.getApiService()
                .updateOrderRead(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }


}
