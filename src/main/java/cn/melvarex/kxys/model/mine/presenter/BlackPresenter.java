/*
 * Lists, adds and removes entries through the API service's black-list endpoints and reports each
 * outcome to one shared BaseView. Each method sends its request on the io scheduler and handles
 * the reply on the Android main thread. There it dismisses any indicator it opened, then calls
 * onSuccess or onFailure with the caller's tag. getBlackList returns the response data to the
 * view. addBlack and removeBlack return only an empty string, so the view has to reload the list
 * itself to see the change. Requests can overlap, and the tag is the only thing that tells their
 * results apart.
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

public class BlackPresenter extends BasePresenter<BaseView> {
    public BlackPresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * isShow controls both showLoading here and hideLoading in the callbacks; it is final so the
     * anonymous observer can read it.
     */
    public void getBlackList(final boolean isShow, final String tag, Map<String,String> body){
        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getBlackList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        // Loading is dismissed before the result is delivered, so the view handles
                        // success or failure with the indicator already gone.
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // On code 0 the response is treated as an HttpResult, which carries
                            // the data payload passed to the view.
                            HttpResult result = (HttpResult) baseresult;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        // This path covers requests that produced no server response to check; the
                        // view gets the code and message that BaseObserver supplies.
                        if(isShow){
                            mView.hideLoading();
                        }
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }


    /**
     * Removal always shows loading and reports success with an empty string, so any refresh of the
     * list is up to the view.
     */
    public void removeBlack( final String tag, Map<String,String> body){
        mView.showLoading();
        HttpCall.getApiService().removeBlack(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        mView.hideLoading();
                        if ("0".equals(baseresult.getCode() + "")) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        mView.hideLoading();
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }

    /**
     * Follows the same steps as removeBlack against the add endpoint: loading always shown,
     * empty-string success and the server code on failure.
     */
    public void addBlack( final String tag, Map<String,String> body){
        mView.showLoading();
        HttpCall.getApiService().addBlack(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        mView.hideLoading();
                        if ("0".equals(baseresult.getCode() + "")) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        mView.hideLoading();
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }
}
