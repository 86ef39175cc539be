/*
 * Submits a verification code with the caller's map, on an io thread, and handles the reply on the
 * main thread. Loading is always shown first and hidden on every outcome. Server code "0" gives
 * onSuccess(tag, ""). Other codes give onFailure with the code and message, and transport failures
 * forward msg and erroCode.
 */
package cn.melvarex.kxys.ui.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class VerificationCodePresenter  extends BasePresenter<BaseView> {

    public VerificationCodePresenter(BaseView mView) {
        this.mView = mView;
    }


    public void doRequest( Context context, String tag, Map<String, String> map) {
        mView.showLoading();

        HttpCall.getApiService().verificationCode(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                mView.hideLoading();
                if ("0".equals("" + responseBean.getCode())) {
                    // Only the code is checked; no reply data is passed on.
                    mView.onSuccess(tag, "");
                } else {
                    mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                mView.hideLoading();
                // Loading is hidden before the failure is reported, matching the order used on the
                // response path.
                mView.onFailure(tag, msg, erroCode);
            }
        });

    }
}
