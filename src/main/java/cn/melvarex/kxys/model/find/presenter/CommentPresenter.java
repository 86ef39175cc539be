/*
 * Posts comments, either on a moving item or on another comment, and reports the outcome to the
 * shared BaseView under the caller's tag. Unlike the other presenters, both methods always show
 * loading, with no flag to skip it, and hide it in either callback. The request runs on the io
 * scheduler and the answer arrives on the main thread.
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
 * CommentPresenter  评论请求
 */
public class CommentPresenter extends BasePresenter<BaseView> {

    public CommentPresenter(BaseView mView) {
        super.mView = mView;
    }


    /**
     * 评论动态
     */
    public void doRequestMoving(final Context context, final String tag, Map<String, String> map) {
        // Loading is shown unconditionally, so each call depends on reaching one of the two
        // callbacks below to hide it again.
        mView.showLoading();
        HttpCall.getApiService().commentMoving(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        mView.hideLoading();
                        // Code "0" as text means accepted. A comment post carries no data back, so
                        // onSuccess gets an empty string.
                        if ("0".equals(value.getCode() + "")) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, value.getCode() + "", value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String errorCode, String errorMsg) {
                        mView.hideLoading();
                        // A failed request is reported with BaseObserver's code and message rather
                        // than a server reply.
                        mView.onFailure(tag, errorCode, errorMsg);
                    }
                });
    }

    /**
     * 评论评论动态
     */
    public void doRequestChild(final Context context, final String tag, Map<String, String> map) {
        // Same handling as doRequestMoving, but sent through commentChild to reply to a comment.
        mView.showLoading();
        HttpCall.getApiService().commentChild(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        mView.hideLoading();
                        if ("0".equals(value.getCode() + "")) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, value.getCode() + "", value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String errorCode, String errorMsg) {
                        mView.hideLoading();
                        mView.onFailure(tag, errorCode, errorMsg);
                    }
                });
    }
}
