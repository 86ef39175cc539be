/*
 * Runs the coupon requests for one BaseView: four list queries (unused, used, expired and
 * available to take), a take-coupon action and a teacher-coupon query. Each method sends its
 * request on the io scheduler and handles the reply on the Android main thread. The list methods
 * and teacherCanUserCoupon show and hide loading only when isShow is set; takeCoupon always does.
 * A code of "0" counts as success and anything else becomes onFailure with the server code and
 * message. Every result carries the caller's tag, so one view can tell apart overlapping responses
 * that share its callbacks.
 */
package cn.melvarex.kxys.model.mine.presenter;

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

public class CouponPresenter extends BasePresenter<BaseView> {
    public CouponPresenter(BaseView BaseView){
        this.mView=BaseView;
    }

    /**
     * The four list methods differ only in the endpoint they call. Pass isShow false for
     * background refreshes so that no indicator is opened or closed.
     */
    public void getNoUseCouponList(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getCouponList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            // The type check means a code-0 response that is not an HttpResult
                            // produces no onSuccess or onFailure; the view sees only the loading
                            // indicator closing, if one was open.
                            if (baseresult instanceof HttpResult) {
                                HttpResult result = (HttpResult) baseresult;
                                mView.onSuccess(tag, result.getData());
                            }
                        } else {
                            // The code is converted by concatenation, so 0 and "0" both match the
                            // success test and a null code becomes the failure code "null".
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
     * Same steps as getNoUseCouponList, against the used-coupon endpoint.
     */
    public void getUsedCouponList(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getUsedCouponList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            if (baseresult instanceof HttpResult) {
                                HttpResult result = (HttpResult) baseresult;
                                mView.onSuccess(tag, result.getData());
                            }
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
     * Same steps as getNoUseCouponList, against the expired-coupon endpoint.
     */
    public void getExpiredCouponList(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getExpiredCouponList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            if (baseresult instanceof HttpResult) {
                                HttpResult result = (HttpResult) baseresult;
                                mView.onSuccess(tag, result.getData());
                            }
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
     * Same steps as getNoUseCouponList, against the endpoint for coupons available to take.
     */
    public void getTakeCouponList(final boolean isShow, Context context, final String tag, Map<String,String> body){

        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().getTakeCouponList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {
                        if (isShow) {
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            if (baseresult instanceof HttpResult) {
                                HttpResult result = (HttpResult) baseresult;
                                mView.onSuccess(tag, result.getData());
                            }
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
     * Takes a coupon. Loading is shown unconditionally, so both callbacks hide it unconditionally.
     * Success reports an empty string, so the view has to reload any list it wants updated.
     */
    public void takeCoupon(Context context, final String tag, Map<String,String> body){
        mView.showLoading();
        HttpCall.getApiService().takeCoupon(body)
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
                        // Loading is hidden before onFailure so the view can show an error without
                        // the indicator still open.
                        mView.hideLoading();
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }

    /**
     * Unlike the list methods, the success path here has no type check: on code "0" the response
     * is cast straight to HttpResult before its data is read.
     */
    public void teacherCanUserCoupon(final boolean isShow, Context context, final String tag, Map<String,String> body){
        if(isShow){
            mView.showLoading();
        }

        HttpCall.getApiService().teacherCoupon(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseresult) {

                        // hideLoading is paired with the showLoading above through the same final
                        // isShow flag.
                        if(isShow){
                            mView.hideLoading();
                        }

                        if ("0".equals(baseresult.getCode() + "")) {
                            HttpResult result = (HttpResult) baseresult;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            // For any nonzero code the view gets the server's own message, not a
                            // message built here.
                            mView.onFailure(tag, baseresult.getCode() + "", baseresult.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String msgCode, String message) {
                        if(isShow){
                            mView.hideLoading();
                        }
                        // The failure path hides loading only when it was shown, so a call made
                        // with isShow false never touches the indicator.
                        mView.onFailure(tag,msgCode,message);
                    }
                });
    }
}
