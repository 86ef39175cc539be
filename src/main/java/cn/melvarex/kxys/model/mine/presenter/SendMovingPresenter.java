/*
 * Uploads a caller-built multipart body through sendMovingImg and shows a loading indicator until
 * the reply arrives. The request runs on the IO scheduler and the callbacks run on the main
 * thread. Code 0 gives onSuccess with an empty payload. Any other code, or a failed request, gives
 * onFailure tagged with what.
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

import okhttp3.MultipartBody;

public class SendMovingPresenter extends BasePresenter<BaseView> {

    public SendMovingPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * The caller must build the body completely, because it is passed to the service unchanged.
     */
    public void sendMoving(Context mContext, final String what, MultipartBody body) {
        mView.showLoading();
        HttpCall.getApiService().sendMovingImg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        mView.hideLoading();
                        // Only the code is checked here, and any data in a successful response is
                        // not passed on.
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

}
