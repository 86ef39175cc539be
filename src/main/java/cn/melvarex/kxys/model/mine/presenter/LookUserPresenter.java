/*
 * Sends the caller's map through lookUser and tells a BaseView whether the call worked. The
 * request runs on an IO thread and results arrive on the Android main thread; a code of "0" leads
 * to onSuccess with an empty payload, and any other code or a request failure leads to onFailure
 * under the same tag.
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
 * 第一次看到人
 */
public class LookUserPresenter extends BasePresenter<BaseView> {
    public LookUserPresenter(BaseView baseView) {
        mView = baseView;
    }

    public void upLoadInfo(final boolean isShow, final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().lookUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // The code is turned into text first, so a numeric 0 and a string "0" both
                        // count as success.
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // The two strings go to onFailure in the slots that the response branch
                        // fills with code and message.
                        mView.onFailure(tag, s, s1);
                    }
                });
    }
}
