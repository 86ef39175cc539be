/*
 * Fetches share data for a view through getShareData, and isShow decides whether a loading
 * indicator is shown. The call runs on the IO scheduler with results on the main thread. Code 0
 * passes the HttpResult data to onSuccess. Any other code, or a failed request, calls onFailure
 * with the caller's what tag.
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

public class SharePresenter extends BasePresenter<BaseView> {

    public SharePresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * When isShow is false, neither showLoading nor hideLoading is called, so the indicator's
     * current state is left as it is.
     */
    public void doRequest(final boolean isShow, final String what, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getShareData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase resultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + resultBase.getCode())) {
                            // The success branch requires the reply to be an HttpResult so that
                            // its data can be read through getData.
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
