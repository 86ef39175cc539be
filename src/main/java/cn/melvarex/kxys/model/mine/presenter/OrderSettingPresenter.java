/*
 * Sends four order-setting requests (the setOrderWeek, setOrderTime, openOrders and autoOrders
 * endpoints) with the caller's parameter map and reports each outcome to the attached view. Each
 * method shows the loading indicator, runs the call on RxJava's io scheduler and switches back to
 * the Android main thread for the callbacks. Both callbacks hide the indicator before calling
 * onSuccess or onFailure with the caller's tag. A response counts as success only when its code,
 * as a string, equals "0", and success carries an empty string rather than response data.
 */
package cn.melvarex.kxys.model.mine.presenter;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderSettingPresenter extends BasePresenter<BaseView> {
    /**
     * The view kept here gets every loading, success and failure call from the four methods, so it
     * has to be set before any of them runs.
     */
    public OrderSettingPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * tag is handed back unchanged in every callback so a view that issues several requests can
     * tell which one finished; map goes to the endpoint as the request parameters.
     */
    public void setWeek(final String tag, Map<String ,Object>map){
        mView.showLoading();

        HttpCall.getApiService().setOrderWeek(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                mView.hideLoading();
                // Appending "" makes the check work whatever type getCode returns: code 0 becomes
                // "0" and succeeds, while code 1001 becomes "1001" and leads to onFailure(tag,
                // "1001", message). A null code becomes "null" and also counts as failure.
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                // Hiding the indicator here as well as in the response path clears it however the
                // request ends; the failure's code and message go to the view as received.
                mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Same flow as setWeek, sent to the setOrderTime endpoint; success again carries an empty
     * string.
     */
    public void setTime(final String tag, Map<String ,Object>map){
        mView.showLoading();

        HttpCall.getApiService().setOrderTime(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Same flow as setWeek, sent to the openOrders endpoint with the caller's map.
     */
    public void openReceive(final String tag, Map<String ,Object>map){
        mView.showLoading();

        HttpCall.getApiService().openOrders(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Same flow as setWeek, sent to the autoOrders endpoint with the caller's map.
     */
    public void autoReceive(final String tag, Map<String ,Object>map){
        mView.showLoading();

        HttpCall.getApiService().autoOrders(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }
}
