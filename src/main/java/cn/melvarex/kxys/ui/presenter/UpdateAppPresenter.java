/*
 * Sends an update check with the caller's map, on an io thread, and handles the reply on the main
 * thread. On server code "0" with an HttpResult reply, the data goes to onSuccess under tag. Other
 * codes and transport failures go to onFailure. The loading indicator is toggled only when isShow
 * is true.
 */
package cn.melvarex.kxys.ui.presenter;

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

public class UpdateAppPresenter  extends BasePresenter<BaseView> {

    public UpdateAppPresenter(BaseView mView) {
        this.mView = mView;
    }


    /**
     * isShow is read again inside the callbacks, so the hide call always matches the earlier show
     * call.
     */
    public void doRequestUpdate(boolean isShow, Context context, String tag, Map<String, Object> map) {

        if (isShow) {
            mView.showLoading();
        }

        HttpCall.getApiService().updateApp(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                if (isShow) {
                    mView.hideLoading();
                }
                if ("0".equals("" + responseBean.getCode())) {
                    // A code "0" reply that is not an HttpResult produces no callback at all.
                    if (responseBean instanceof HttpResult) {
                        final HttpResult res = (HttpResult) responseBean;
                        mView.onSuccess(tag, res.getData());
                    }
                } else {
                    mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
                }

            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                // Hidden only if it was shown, so a silent check never touches the loading view.
                if (isShow) {
                    mView.hideLoading();
                }
                mView.onFailure(tag, msg, erroCode);
            }
        });
    }
}
