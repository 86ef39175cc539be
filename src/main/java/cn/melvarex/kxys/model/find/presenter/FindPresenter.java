/*
 * Loads three lists (videos, moving items and health items) and hands the reply's data object to
 * the shared BaseView under the caller's tag. Each method optionally shows loading, sends the
 * caller's map through HttpCall's API service on the io scheduler, and receives the reply on the
 * main thread. Code "0" delivers result.getData(), while any other code or a request failure goes
 * to onFailure with a code and message.
 */
package cn.melvarex.kxys.model.find.presenter;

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
 * All requests on one presenter report to the single mView set in the constructor, so concurrent
 * list loads are told apart only by their tag.
 */
public class FindPresenter extends BasePresenter<BaseView> {

    public FindPresenter(BaseView mView) {
        super.mView = mView;
    }

    /**
     * 视频列表
     */
    public void doRequestVideo(final boolean isShow, final Context context, final String tag, Map<String, String> map) {
        // With isShow false, neither showLoading nor hideLoading is called in any outcome.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getVideoList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase value) {
                if (isShow) {
                    mView.hideLoading();
                }
                if ("0".equals(value.getCode() + "")) {
                    // A success reaches the view only when the reply is an HttpResult. If the code
                    // is "0" but the reply is another HttpResultBase, neither onSuccess nor
                    // onFailure is called.
                    if (value instanceof HttpResult) {
                        HttpResult result = (HttpResult) value;
                        // The data is passed on unconverted, and the view works out what it holds
                        // from the tag.
                        mView.onSuccess(tag, result.getData());
                    }
                } else {
                    // A non-zero code such as 500 is sent as the text "500", together with the
                    // server's message.
                    mView.onFailure(tag, value.getCode() + "", value.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                if (isShow) {
                    mView.hideLoading();
                }
                mView.onFailure(tag, errorCode, errorMsg);
            }
        });
    }

    /**
     * 动态列表
     */
    public void doRequestMoving(final boolean isShow, final Context context, final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        // Same flow as doRequestVideo; only the endpoint differs, getMovingList.
        HttpCall.getApiService().getMovingList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase value) {
                if (isShow) {
                    mView.hideLoading();
                }
                if ("0".equals(value.getCode() + "")) {
                    if (value instanceof HttpResult) {
                        HttpResult result = (HttpResult) value;
                        mView.onSuccess(tag, result.getData());
                    }
                } else {
                    mView.onFailure(tag, value.getCode() + "", value.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                if (isShow) {
                    mView.hideLoading();
                }
                mView.onFailure(tag, errorCode, errorMsg);
            }
        });
    }

    /**
     * 健康列表
     */
    public void doRequestHealth(final boolean isShow, final Context context, final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        // Same flow again through getHealthList. The three methods differ only in the API call
        // they make.
        HttpCall.getApiService().getHealthList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase value) {
                if (isShow) {
                    mView.hideLoading();
                }
                if ("0".equals(value.getCode() + "")) {
                    if (value instanceof HttpResult) {
                        HttpResult result = (HttpResult) value;
                        mView.onSuccess(tag, result.getData());
                    }
                } else {
                    mView.onFailure(tag, value.getCode() + "", value.getMessage());
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                if (isShow) {
                    mView.hideLoading();
                }
                mView.onFailure(tag, errorCode, errorMsg);
            }
        });
    }
}
