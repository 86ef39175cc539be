/*
 * Fetches the system-message list for one BaseView, optionally behind a loading indicator, on the
 * RxJava io scheduler with callbacks on the main thread. Code "0" is reported through onSuccess;
 * any other code or a failure goes through onFailure under the caller's tag.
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

public class SystemMsgPresenter extends BasePresenter<BaseView> {

    public SystemMsgPresenter(BaseView view) {
        this.mView = view;
    }


    /**
     * 获取系统消息
     */
    public void getSystemList(final boolean isShow, Context mContext, final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .getSystemMsgList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            // A successful response that is not an HttpResult produces neither
                            // onSuccess nor onFailure; the view only sees the loading indicator
                            // hidden, when isShow was true.
                            if (httpResultBase instanceof HttpResult) {
                                HttpResult result = (HttpResult) httpResultBase;
                                mView.onSuccess(tag, result.getData());
                            }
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
}
