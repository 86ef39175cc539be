/*
 * Submits a feedback entry for a BaseView: postIdea sends the map through the postIdea API call on
 * an IO thread and handles the result on the Android main thread. It reports only whether the call
 * worked: a code of "0" calls onSuccess with an empty string, and anything else calls onFailure
 * with the code and message.
 */
package cn.melvarex.kxys.model.mine.presenter;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 意见反馈
 */
public class IdeaPresenter extends BasePresenter<BaseView> {
    public IdeaPresenter(BaseView baseView) {
        mView = baseView;
    }

    /**
     * When isShow is true, the loading indicator is shown here and hidden in whichever callback
     * runs; when it is false, the indicator is never touched.
     */
    public void postIdea(final boolean isShow, final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().postIdea(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseResult) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals(baseResult.getCode() + "")) {
                            // No payload is read, so the response need not be an HttpResult.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + baseResult.getCode()
                                    , baseResult.getMessage());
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
