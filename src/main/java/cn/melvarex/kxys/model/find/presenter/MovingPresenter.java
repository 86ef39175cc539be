/*
 * Fetches and deletes a single moving item, loads its first- and second-level comments, and
 * deletes comments, reporting each result to the shared BaseView under the caller's tag. Every
 * method optionally shows loading, sends the caller's map through HttpCall's API service on the io
 * scheduler, and handles the reply on the main thread. The fetch methods pass result.getData() on
 * code "0", and the delete methods pass an empty string. Any other code, or a request failure,
 * becomes onFailure.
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

public class MovingPresenter extends BasePresenter<BaseView> {

    /**
     * Keeps the view for all callbacks. It is used without a null check, so it must be set before
     * any request.
     */
    public MovingPresenter(BaseView mView) {
        super.mView = mView;
    }

    /**
     * 获取动态信息
     */
    public void getMoveBean(final boolean isShow, final String tag, Map<String, String> map) {
        // With isShow true, loading is hidden again on every path that reaches a callback, so the
        // show and hide calls pair up.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getMoveContent(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase value) {
                if (isShow) {
                    mView.hideLoading();
                }
                // The code is compared as text, so 0 as a number or as "0" both count as success.
                // Anything else fails, including a null code, which becomes "null".
                if ("0".equals(value.getCode() + "")) {
                    // If the reply is not an HttpResult, the success is dropped: the view sees
                    // neither onSuccess nor onFailure for this tag.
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
     * 删除动态
     */
    public void deleteMoveContent(final boolean isShow, final String tag, Map<String, String> map) {
        if (isShow) {
            mView.showLoading();
        }
        // Deletion returns no data, so the reply is never checked for HttpResult.
        HttpCall.getApiService().deleteMoveContent(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase value) {
                if (isShow) {
                    mView.hideLoading();
                }
                if ("0".equals(value.getCode() + "")) {
                    // An empty string is passed because a deletion has nothing to return; the tag
                    // alone tells the view which request succeeded.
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
     * 动态一级评论
     */
    public void doRequestOne(final boolean isShow, final Context context, final String tag, Map<String, String> map) {
        // Loads first-level comments through getOneComment, with handling that matches
        // getMoveBean: the data is passed on under the tag.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getOneComment(map).subscribeOn(Schedulers.io())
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
     * 动态二级评论
     */
    public void doRequestTwo(final boolean isShow, final Context context, final String tag, Map<String, String> map) {
        // Second-level comments come from getTwoComment and are returned the same way. Callers
        // tell the two comment levels apart by tag.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getTwoComment(map).subscribeOn(Schedulers.io())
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
     * 删除评论
     */
    public void deleteComment(final boolean isShow, final String tag, Map<String, Object> map) {
        // Unlike the other methods here, the map holds Object values, so the request can carry
        // parameters that are not strings.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().deleteComment(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase value) {
                if (isShow) {
                    mView.hideLoading();
                }
                // Code "0" confirms the deletion, and the view is told with an empty payload.
                if ("0".equals(value.getCode() + "")) {
                    mView.onSuccess(tag, "");
                } else {
                    mView.onFailure(tag, value.getCode() + "", value.getMessage());
                }
            }

            // A failure reported by BaseObserver still hides loading first, so the view is not
            // left showing it when the error is reported.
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
