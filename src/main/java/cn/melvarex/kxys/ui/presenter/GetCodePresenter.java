/*
 * Asks the server for a code with the caller's map, on an io thread, and handles the reply on the
 * main thread. Server code "0" gives onSuccess(tag, ""). Any other code gives onFailure with that
 * code and the server message. A request failure forwards msg and erroCode. The loading indicator
 * is shown and hidden only when isShow is true.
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

public class GetCodePresenter extends BasePresenter<BaseView> {

    public GetCodePresenter(BaseView mView) {
        this.mView = mView;
    }


    public void doRequest( boolean isShow, Context context, String tag, Map<String, String> map) {

        if (isShow) {
            mView.showLoading();
        }

        HttpCall.getApiService().getCode(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                if (isShow) {
                    mView.hideLoading();
                }
                // Concatenating with "" turns the code into text whatever its type, so a numeric 0
                // and a string "0" both match. A null code becomes "null" and is treated as
                // failure.
                if ("0".equals("" + responseBean.getCode())) {
                    mView.onSuccess(tag, "");
                } else {
                    mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                if (isShow) {
                    mView.hideLoading();
                }
                // Here msg goes in the second slot and erroCode in the third, the reverse of the
                // code-then-message order used for server errors above.
                mView.onFailure(tag, msg, erroCode);
            }
        });
    }

}
