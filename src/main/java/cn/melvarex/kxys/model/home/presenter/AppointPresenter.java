/*
 * Asks the server, through isAppointTeacher, whether an appointment exists for the given
 * parameters, and reports the answer to the view under the caller's tag. A loading indicator is
 * shown before the request and hidden in both the response and the failure callback. Both
 * callbacks run on the Android main thread.
 */
package cn.melvarex.kxys.model.home.presenter;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 查询用戶预约情况
 */
public class AppointPresenter extends BasePresenter<BaseView> {

    public AppointPresenter(BaseView mView) {
        this.mView = mView;
    }

    public void isAppoint(final String tag, Map<String, Object> params) {
        mView.showLoading();
        HttpCall.getApiService()
                .isAppointTeacher(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        mView.hideLoading();
                        // The code is turned into a string before comparing with "0", so numeric
                        // and text codes both work. For example, 0 goes to onSuccess, while 1001
                        // goes to onFailure as "1001" with the server message. A success reply
                        // that is not an HttpResult calls neither.
                        if ("0".equals("" + value.getCode())) {
                            if (value instanceof HttpResult) {
                                HttpResult<Object> dataHttpResult = (HttpResult<Object>) value;
                                mView.onSuccess(tag, dataHttpResult.getData());
                            }
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, message);
                    }
                });
    }
}
