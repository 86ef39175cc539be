/*
 * Sends comment-message list and delete requests for a BaseView and reports each outcome back to
 * it under the caller's tag. Each method can show a loading indicator, builds the call from
 * HttpCall.getApiService(), runs it on the RxJava io scheduler and delivers callbacks on the
 * Android main thread. A BaseObserver subclass sends a response with code "0" to onSuccess, and
 * sends any other code, or its own failure callback, to onFailure. Every path that showed loading
 * hides it before reporting.
 */
package cn.melvarex.kxys.model.message.presenter;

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
 * mView is inherited from BasePresenter and is set only by the constructor, so each presenter
 * reports to the one view it was built with.
 */
public class CommentMsgPresenter extends BasePresenter<BaseView> {

    public CommentMsgPresenter(BaseView view) {
        this.mView = view;
    }


    /**
     * 获取评论消息
     */
    public void getCommentMsgList(final boolean isShow, Context mContext, final String tag, Map<String, Object> map) {
        // isShow is final so both callbacks can capture it and hide the indicator only when this
        // call showed it.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .getCommentMsgList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // Prefixing the code with "" turns it into text, so a code of 0 matches
                        // "0" whether getCode returns a number or a string.
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            // On success the base result is cast to HttpResult so its data payload
                            // can be passed to the view unchanged.
                            HttpResult result = (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    /**
     * 删除评论消息
     */
    public void deleteCommentMsg(final boolean isShow, final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .deleteCommentMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {//正常
                            // A delete carries no payload the view needs, so success is reported
                            // with an empty string and the tag alone identifies the call.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });
    }
}
