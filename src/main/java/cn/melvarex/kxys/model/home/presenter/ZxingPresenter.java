/*
 * Requests a QR code from the API service and asks the service to release one, handing the results
 * to the view under the caller's tag. getQrCode can wrap its call in the view's loading indicator,
 * and releaseQrCode never shows one. Both calls run on RxJava's io scheduler with callbacks on the
 * Android main thread. A code of "0" counts as success, and the reply's data is then passed to
 * onSuccess.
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

public class ZxingPresenter extends BasePresenter<BaseView> {
    public ZxingPresenter(BaseView mView) {
        this.mView = mView;
    }


    /**
     * 生成二维码
     *
     * @param isShow
     * @param tag
     * @param params
     */

    public void getQrCode(final boolean isShow, final String tag, Map<String, String> params) {

        // The indicator is shown before the request starts, and isShow is final so that the
        // observer can read it. Both outcomes below hide it again, which keeps showLoading and
        // hideLoading paired.
        if (isShow) {
            mView.showLoading();
        }

        HttpCall.getApiService().getQRCode(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        // hideLoading runs before onSuccess or onFailure, so the view's handler
                        // sees the indicator already gone.
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + t.getCode())) {
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + t.getCode(), t.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, msg);
                    }
                });

    }


    /**
     * 释放二维码
     *
     * @param tag
     * @param params
     */

    public void releaseQrCode(final String tag, Map<String, String> params) {

        HttpCall.getApiService().releaseQRCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {

                        if ("0".equals("" + t.getCode())) {

                            // The data returned by the release call is forwarded as it is; the
                            // cast assumes that a successful reply is an HttpResult.
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + t.getCode(), t.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.onFailure(tag, code, msg);
                    }
                });
    }
}
