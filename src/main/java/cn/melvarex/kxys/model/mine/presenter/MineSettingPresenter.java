/*
 * Fetches account data for a BaseView by passing the string s to getAccount. The request runs on
 * an IO thread and its outcome is handled on the Android main thread. A code of "0" casts the
 * response to HttpResult and hands its data to onSuccess, while other codes and request failures
 * go to onFailure under the same tag.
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

public class MineSettingPresenter extends BasePresenter<BaseView> {
    public MineSettingPresenter(BaseView baseView) {
        mView = baseView;
    }

    /**
     * s is the only value sent; isShow controls the indicator, which is shown here and hidden
     * under the same flag in both callbacks.
     */
    public void doRequestAccount(final boolean isShow, Context context
            , final String tag, String s) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getAccount(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // The cast requires the success response to be an HttpResult; a
                            // different HttpResultBase subtype would throw ClassCastException
                            // here.
                            HttpResult result =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, s, s1);
                    }
                });
    }
}
