/*
 * Submits the bind-new-phone request and reports its outcome to a BaseView. bindNew always shows
 * loading, runs the call on the io scheduler and switches back to the main thread. There it hides
 * loading, then calls onSuccess with an empty string or onFailure with a code and message.
 */
package cn.melvarex.kxys.model.mine.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BindPresenter extends BasePresenter<BaseView> {
    public BindPresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * There is no isShow flag here, so the success and failure callbacks both hide the loading
     * indicator unconditionally, which keeps every showLoading matched by one hideLoading.
     */
    public void bindNew(Context context, final String tag, Map<String,String> body){
        mView.showLoading();
        HttpCall.getApiService().bindNewPhone(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        mView.hideLoading();
                        if ("0".equals(baseresult.getCode() + "")) {
                            mView.onSuccess(tag, "");
                        } else {
                            // A nonzero server code such as 1001 reaches the view as the string
                            // "1001", along with the server's message.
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
