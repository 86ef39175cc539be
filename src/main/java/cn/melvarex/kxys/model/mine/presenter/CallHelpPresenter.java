/*
 * Fetches call information and sends a call-to-agent request, reporting both through the BaseView
 * set in the constructor. Each method can show loading, runs the request on the io scheduler and
 * hands the reply back on the Android main thread. A code of "0" (after string conversion) counts
 * as success, and every other code goes to onFailure along with the server message. getCallInfo
 * returns response data, while callToAgent returns an empty string.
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

public class CallHelpPresenter extends BasePresenter<BaseView> {
    public CallHelpPresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * The body map takes Object values, unlike the String-only maps in other presenters, and is
     * handed unchanged to the API service.
     */
    public void getCallInfo(final boolean isShow, final String tag, Map<String,Object> body){
        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getCallInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // Success is decided only by the code; the response is then treated as
                            // an HttpResult so that its data can reach the view.
                            HttpResult result = (HttpResult) baseresult;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        if(isShow){
                            mView.hideLoading();
                        }
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }

    /**
     * Unlike the other action calls, this one takes isShow, so the caller decides whether a
     * loading indicator appears for it.
     */
    public void callToAgent( final boolean isShow, final String tag, Map<String,Object> body){
        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().callToAgent(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // Success carries no payload; the empty string only tells the view
                            // that the tagged action finished.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        // hideLoading runs only when isShow opened the indicator, matching the
                        // check in the success path.
                        if(isShow){
                            mView.hideLoading();
                        }
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }
}
