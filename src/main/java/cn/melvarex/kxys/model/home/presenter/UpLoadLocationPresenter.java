/*
 * Sends the device location, and a request to switch agent automatically, to the API service, and
 * tells the view only whether each one succeeded. Both methods run the call on RxJava's io
 * scheduler, deliver callbacks on the Android main thread and treat a response code of "0" as
 * success. Unlike the product presenter, this one passes params to the service as given, with no
 * empty-map default, and reads no payload from the reply.
 */
package cn.melvarex.kxys.model.home.presenter;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UpLoadLocationPresenter extends BasePresenter<BaseView> {
    public UpLoadLocationPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * 上传位置
     *
     * @param tag
     */

    public void doRequest(final String tag, Map<String, String> params) {


        HttpCall.getApiService().upLoadLocation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        if ("0".equals("" + t.getCode())) {
                            // Success carries an empty string rather than response data, so the
                            // view can rely only on the tag.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + t.getCode(), t.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.onFailure(tag, code, msg);
                    }
                });

    }

    public void autoChangeAgent(final String tag, Map<String, String> params) {


        // Same handling as doRequest with only the endpoint changed; the caller's tag tells the
        // two apart in the view's callbacks.
        HttpCall.getApiService().autoChangeAgent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        if ("0".equals("" + t.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + t.getCode(), t.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.onFailure(tag, code, msg);
                    }
                });

    }

}
