/*
 * Queries refund status for a view through getRefundStatus, and the caller chooses whether a
 * loading indicator is shown. The request runs on the IO scheduler and reports back on the main
 * thread. A code of 0 hands the response data to onSuccess. Anything else goes to onFailure under
 * the same what tag.
 */
package cn.melvarex.kxys.model.mine.presenter;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RefundPresenter extends BasePresenter<BaseView> {

    public RefundPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * Both callbacks capture isShow, so hideLoading is called only when showLoading was, whether
     * the reply is a success, an error code or a failed request.
     */
    public void doRequest(final boolean isShow, final String what, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getRefundStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // The code is compared as text, so an integer 0 and a string "0" both
                        // count as success.
                        if ("0".equals("" + resultBase.getCode())) {
                            HttpResult result = (HttpResult) resultBase;
                            mView.onSuccess(what, result.getData());
                        } else {
                            mView.onFailure(what, resultBase.getCode() + "", resultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String error) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(what, code, error);
                    }
                });
    }

}
