/*
 * Wraps sixteen order-related API calls behind one presenter, each taking a tag and a parameter
 * map and reporting back through the shared view. Every method follows the same path: an optional
 * loading indicator, the request on RxJava's io scheduler, and callbacks delivered on the Android
 * main thread. A response whose code, as a string, is "0" counts as success, and any other code or
 * a failed request goes to onFailure with the tag. Six methods (getAllList, getRewardList,
 * getServiceList, getOrderResult, getTeacherFoot, getTeacherPhone) cast the response to HttpResult
 * and pass its data to the view. The other ten pass an empty string on success.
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

public class OrderStatusPresenter extends BasePresenter<BaseView> {

    /**
     * The view stored here is the only receiver of results for all sixteen methods, so it has to
     * be set before any request is made.
     */
    public OrderStatusPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * isShow decides whether this request drives the loading indicator; the same flag is checked
     * again in both callbacks, so a request that did not show the indicator never hides it. tag is
     * handed back unchanged so the view can tell which request answered.
     */
    public void getAllList(final boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();

        // subscribeOn moves the request off the calling thread and observeOn brings both callbacks
        // back to the main thread, where the view can be updated.
        HttpCall.getApiService().getAllOrderList(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                // Appending "" turns any code type into a string: code 0 gives "0" and succeeds,
                // while code 2 gives "2" and leads to onFailure(tag, "2", message). A null code
                // becomes "null" and counts as failure.
                if ("0".equals(base.getCode() + "")) {
                    // The cast needs the response object to be an HttpResult, the type that
                    // carries getData; the data is passed to the view as-is.
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                // The failure path repeats the isShow check so the hide call matches the earlier
                // show call.
                if (isShow)
                    mView.hideLoading();
                // The code and message from the failed request go to the view unchanged, with the
                // same tag as on success.
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Same flow as getAllList, against the getRewardOrderList endpoint; on success the view gets
     * the response data.
     */
    public void getRewardList(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        // Like every method here, the observer is created inline and captures isShow and tag, so
        // each request keeps its own flag and tag even when several run at once.
        HttpCall.getApiService().getRewardOrderList(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + "")) {
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Same flow as getAllList, against the getServiceOrderList endpoint; on success the view gets
     * the response data.
     */
    public void getServiceList(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().getServiceOrderList(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + "")) {
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Fetches from the serverOrderResult endpoint and, like the list methods, passes the
     * HttpResult data to the view on success.
     */
    public void getOrderResult(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().serverOrderResult(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + "")) {
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the cancelOrder request; it differs from the fetching methods only in that success
     * reports an empty string, so the view learns that the call succeeded but gets no payload.
     */
    public void cancelOrder(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().cancelOrder(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                // No cast happens on this path, so a response that is not an HttpResult is still
                // handled here.
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the callAgent request; success reports an empty string and any other code goes to
     * onFailure.
     */
    public void callAgent(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().callAgent(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the receiveOrder request with the same show, hide and code check as cancelOrder.
     */
    public void receiveOrder(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().receiveOrder(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the startAddress request; success reports an empty string.
     */
    public void startAddress(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().startAddress(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the endAddress request; success reports an empty string.
     */
    public void endAddress(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().endAddress(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the startService request; success reports an empty string.
     */
    public void startService(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().startService(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the endService request; success reports an empty string.
     */
    public void endService(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().endService(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the commentOrder request with the caller's map; success reports an empty string.
     */
    public void commentOrder(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().commentOrder(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the changeHotel request; success reports an empty string.
     */
    public void changeHotel(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().changeHotel(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Sends the reminderTeacher request; success reports an empty string.
     */
    public void reminderTeacher(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().reminderTeacher(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + ""))
                    mView.onSuccess(tag, "");
                else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Fetches from the getTeacherFoot endpoint and, like getAllList, casts the response to
     * HttpResult and passes its data to the view.
     */
    public void getTeacherFoot(boolean isShow, Context mContext, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().getTeacherFoot(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + "")) {
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }

    /**
     * Unlike the other methods it takes no Context; it fetches from the getTeacherPhone endpoint
     * and passes the HttpResult data to the view on success.
     */
    public void getTeacherPhone(boolean isShow, final String tag, Map<String, Object> params) {
        if (isShow)
            mView.showLoading();
        HttpCall.getApiService().getTeacherPhone(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {
            @Override
            public void onRequestResponse(HttpResultBase base) {
                if (isShow)
                    mView.hideLoading();
                if ("0".equals(base.getCode() + "")) {
                    // As in the other fetching methods, the cast needs the response to be an
                    // HttpResult for getData to be reached.
                    HttpResult result = (HttpResult) base;
                    mView.onSuccess(tag, result.getData());
                } else
                    mView.onFailure(tag,base.getCode() + "",base.getMessage());
            }

            @Override
            public void onRequestFailure(String code, String message) {
                if (isShow)
                    mView.hideLoading();
                mView.onFailure(tag, code, message);
            }
        });
    }
}
