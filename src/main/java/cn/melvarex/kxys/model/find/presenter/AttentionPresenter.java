/*
 * Sends follow, unfollow, like and unlike requests and reports each outcome back through the
 * shared BaseView. Every method follows one path: it optionally shows loading, sends the caller's
 * map through HttpCall's API service on the io scheduler, then handles the reply on the Android
 * main thread in a BaseObserver. A reply code of "0" becomes onSuccess with an empty payload, and
 * any other code or a request failure becomes onFailure. The tag is passed through unchanged, so
 * one view can tell which request answered.
 */
package cn.melvarex.kxys.model.find.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * describe 关注
 */
public class AttentionPresenter extends BasePresenter<BaseView> {

    /**
     * Stores the view in the field inherited from BasePresenter. Every callback below calls it
     * without a null check, so the view must be non-null before any request is made.
     */
    public AttentionPresenter(BaseView mView) {
        super.mView = mView;
    }

    /**
     * 关注
     */
    public void requestAttention(boolean isShow, final Context context, final String tag, Map<String, String> map) {
        // isShow is read again in both callbacks, so loading is hidden only when it was shown
        // here, and the show and hide calls stay paired.
        if (isShow) {
            mView.showLoading();
        }
        // The map is sent as given. subscribeOn moves the call to the io scheduler, and observeOn
        // brings the callbacks back to the main thread, where the view may be touched.
        HttpCall.getApiService().attentionTeacher(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // Appending an empty string turns the code into text whatever its type, so
                        // a numeric 0 and a string "0" both match. If getCode() yields null, the
                        // text becomes "null" and the failure branch runs.
                        if ("0".equals(value.getCode() + "")) {
                            // No data is passed on success; the view only learns that the request
                            // with this tag was accepted.
                            mView.onSuccess(tag, "");
                        } else {
                            // The server's code goes back as text with its message; for example,
                            // code 1001 gives onFailure(tag, "1001", message).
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
     * 取消关注
     */
    public void requestUnAttention(boolean isShow, final Context context, final String tag, Map<String, String> map) {
        // Same flow as requestAttention, but through cancelAttentionTeacher, with the same
        // tag-keyed success and failure calls.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().cancelAttentionTeacher(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals(value.getCode() + "")) {
                            mView.onSuccess(tag, "");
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
     * Likes an item through likeMoving. The reply is handled as for following, with an empty
     * payload on code "0".
     */
    public void requestLike(boolean isShow, final Context context, final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().likeMoving(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals(value.getCode() + "")) {
                            mView.onSuccess(tag, "");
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
     * Reverses requestLike through unLikeMoving, with the same loading and result handling.
     */
    public void requestUnLike(boolean isShow, final Context context, final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().unLikeMoving(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals(value.getCode() + "")) {
                            mView.onSuccess(tag, "");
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
