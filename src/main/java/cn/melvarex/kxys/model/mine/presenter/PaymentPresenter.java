/*
 * Sends payment-password requests for a view. setPayPsw posts a new password and verifyPayPsw
 * checks one, each passing the caller's map to the API service. Both run the call on the RxJava IO
 * scheduler and handle the reply on the Android main thread, reporting to the shared view under
 * the caller's what tag. A result code of 0 means success with an empty payload. Any other code,
 * or a failed request, goes to onFailure.
 */
package cn.melvarex.kxys.model.mine.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PaymentPresenter extends BasePresenter<BaseView> {

    /**
     * The view must be stored before any request method is called, because every callback reports
     * to it.
     */
    public PaymentPresenter(BaseView mView) {
        this.mView = mView;
    }

    public void setPayPsw(Context mContext, final String what, Map<String, Object> map) {
        // The indicator shown here is hidden in both callbacks, so it clears on success, on a
        // nonzero code and on a failed request.
        mView.showLoading();
        HttpCall.getApiService().postPayPsw(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        mView.hideLoading();
                        // Prefixing an empty string compares the code as text, so an integer 0 and
                        // a string "0" both match. A null code becomes "null" and takes the
                        // failure branch.
                        if ("0".equals("" + resultBase.getCode())) {
                            mView.onSuccess(what, "");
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
     * 支付密码验证
     * @param mContext
     * @param what
     * @param map
     */
    public void verifyPayPsw(Context mContext, final String what, Map<String, Object> map) {
        // Unlike setPayPsw, this shows no loading indicator, so neither callback hides one.
        HttpCall.getApiService().verifyPayPsw(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        if ("0".equals("" + resultBase.getCode())) {
                            mView.onSuccess(what, "");
                        } else {
                            mView.onFailure(what, resultBase.getCode() + "", resultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String error) {
                        mView.onFailure(what, code, error);
                    }
                });
    }

}
