/*
 * Loads the gift list for a BaseView: getGiftList optionally shows a loading indicator, runs
 * getGifts with the given map on an IO thread and handles the answer on the Android main thread. A
 * code that prints as "0" sends the response's data to onSuccess; any other code, or a request
 * failure, goes to onFailure. The caller's tag reaches either callback unchanged.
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

/**
 * 礼物信息
 */
public class GiftPresenter extends BasePresenter<BaseView> {
    /**
     * Stores the view in the inherited mView field; every callback dereferences it, so it must not
     * be null.
     */
    public GiftPresenter(BaseView baseView) {
        mView = baseView;
    }

    public void getGiftList(final boolean isShow, Context context
            , final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getGifts(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // Comparing as text works whatever type getCode returns: 0 gives "0" and
                        // succeeds, while 1001 is passed on as "1001".
                        if ("0".equals("" + httpResultBase.getCode())) {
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
