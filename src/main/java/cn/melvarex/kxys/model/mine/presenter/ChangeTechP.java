/*
 * Lists candidates from the change-tech endpoint and submits a change request, reporting both
 * through the BaseView that the constructor sets. Both methods follow the same steps: optionally
 * show loading, request on the io scheduler, observe on the Android main thread and hide loading
 * if it was shown. They then branch on the code. changeTechList passes the response data to
 * onSuccess, while changeTech passes an empty string.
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

public class ChangeTechP extends BasePresenter<BaseView> {
    public ChangeTechP(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * The Object-valued body is handed to the API service as is; any field checks happen outside
     * this method.
     */
    public void changeTechList(final boolean isShow, final String tag, Map<String,Object> body){
        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().changeTechList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // Code "0" sends the response down the HttpResult path to read its
                            // data.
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
     * Submits the change. Because the reply carries no payload, any list refresh after success is
     * left to the view.
     */
    public void changeTech(final boolean isShow, final String tag, Map<String,Object> body){
        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().changeTech(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // An empty string stands in for data, so a view that shares one
                            // onSuccess handler has to tell the two calls apart by tag.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }

                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        if(isShow){
                            mView.hideLoading();
                        }
                        // Failures without a server response are passed on with the code and
                        // message from BaseObserver, under the same tag.
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }
}
