/*
 * Requests the orders-history list with the caller's string parameters and hands the result to the
 * attached view. The request runs on RxJava's io scheduler and its callbacks arrive on the Android
 * main thread. A code of "0" sends the HttpResult data to onSuccess; anything else goes to
 * onFailure with the same tag.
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

public class OrdersHistoryPresenter extends BasePresenter<BaseView> {
    public OrdersHistoryPresenter(BaseView mView) {
        this.mView = mView;
    }


    /**
     * isShow ties the loading indicator to this request: it is shown here and hidden in either
     * callback only when the flag is true. Parameters are string-to-string, unlike the other
     * presenters' maps.
     */
    public void doRequest(boolean isShow, Context mContext, final String tag, Map<String, String> params) {

        if (isShow)
            mView.showLoading();

        HttpCall.getApiService().getOrdersHistoryList(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                // Appending "" turns any code type into a string, so code 0 gives "0" and
                // succeeds, while a null code gives "null" and fails.
                if ("0".equals(base.getCode() + "")) {
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);

            }
        });
    }
}
