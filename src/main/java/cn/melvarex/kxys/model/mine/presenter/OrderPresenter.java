/*
 * Handles paid orders for a BaseView. It creates orders through addOrderZfb and addOrderWx,
 * fetches a fee through getCarMoney, cancels a payment, and places reward orders and marks them
 * finished. It also creates renewal orders and changes a hotel to an agent. Each method sends its
 * map through one API call on an IO thread and handles the answer on the Android main thread. A
 * code that prints as "0" is success: methods that return data cast the response to HttpResult and
 * pass getData() to onSuccess, and the rest pass an empty string. Every other code and every
 * request failure reaches onFailure with the caller's tag.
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

/**
 * 订单信息
 */
public class OrderPresenter extends BasePresenter<BaseView> {
    /**
     * Keeps the view in the inherited mView field; all callbacks below dereference it.
     */
    public OrderPresenter(BaseView baseView) {
        mView = baseView;
    }

    /**
     * Always shows the loading indicator before the call and hides it in both callbacks, unlike
     * the isShow variants further down.
     */
    public void downOrderZfb(final Context context
            , final String tag, Map<String, Object> map) {
        mView.showLoading();
        // subscribeOn moves the network call to the IO scheduler; observeOn brings both callbacks
        // back to the main thread.
        HttpCall.getApiService().addOrderZfb(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    // Runs on the main thread because of observeOn, so the view can update its
                    // widgets directly.
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        // Comparing as text means a numeric 0 yields "0" and succeeds, while, for
                        // example, 4001 fails and reaches onFailure as "4001".
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // The cast assumes a successful create returns an HttpResult; its data
                            // is passed on as is, and the view tells it apart from other results
                            // by the tag.
                            HttpResult result =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        mView.hideLoading();
                        mView.onFailure(tag, s, s1);
                    }
                });
    }

    /**
     * Same flow as downOrderZfb, except that the map goes to addOrderWx; the two differ only in
     * the API call.
     */
    public void downOrderWx(final Context context
            , final String tag, Map<String, Object> map) {
        // Shows the indicator unconditionally; each of the two callbacks hides it once.
        mView.showLoading();
        HttpCall.getApiService().addOrderWx(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult result =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        mView.hideLoading();
                        mView.onFailure(tag, s, s1);
                    }
                });
    }

    /**
     * Fetches the fee through getCarMoney using the same show, hide and cast pattern as the order
     * methods, so a success again delivers the response's data.
     */
    public void getCarFee(final Context context
            , final String tag, Map<String, Object> map) {
        mView.showLoading();
        HttpCall.getApiService().getCarMoney(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        // The indicator is hidden before the code is checked, so hideLoading runs
                        // whether the fee request succeeds or fails.
                        mView.hideLoading();
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult result =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        mView.hideLoading();
                        mView.onFailure(tag, s, s1);
                    }
                });
    }

    /**
     * Shows and hides no loading indicator; only the outcome is reported, with an empty payload on
     * success.
     */
    public void payCancel(Context context, final String tag, Map<String, Object> map) {
        // Starts the cancellation immediately; with no indicator, the view learns the result only
        // through onSuccess or onFailure.
        HttpCall.getApiService().cancelPay(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase baseResult) {
                        // The body's data is not read, so no HttpResult cast is needed here.
                        if ("0".equals(baseResult.getCode() + "")) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + baseResult.getCode(), baseResult.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        // The failure is forwarded without touching the indicator, matching the
                        // silent start of this method.
                        mView.onFailure(tag, s, s1);
                    }
                });
    }

    /**
     * From here on, isShow decides whether the indicator is shown; each callback hides it under
     * the same flag, so a silent call never hides an indicator it did not show.
     */
    public void rewardOrder(final boolean isShow, Context context
            , final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().rewardOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        // Mirrors the isShow check at the start, so showLoading and hideLoading
                        // stay paired.
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // Same cast precondition as the order methods: a success must be an
                            // HttpResult, or a ClassCastException is thrown in this callback.
                            HttpResult resultBean =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, resultBean.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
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

    /**
     * 打赏订单完成
     */
    public void rewardFinish(final boolean isShow, final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        // Finishing a reward order also returns data, so success passes getData() rather than an
        // empty string.
        HttpCall.getApiService().rewardFinish(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult resultBean =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, resultBean.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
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

    /**
     * 渠道商房间到期续费订单
     */
    public void continueWx(final boolean isShow, Context context
            , final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        // Renewal order through continueOrderWx; the map is sent as given, with no checks on its
        // contents here.
        HttpCall.getApiService().continueOrderWx(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        // The renewal response is handled exactly like a new order: hide the
                        // indicator if it was shown, then report success with data, or failure
                        // with code and message.
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult result =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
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

    /**
     * Counterpart of continueWx that sends its map to continueOrderZfb; the results are handled
     * the same way.
     */
    public void continueZfb(final boolean isShow, Context context
            , final String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().continueOrderZfb(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // For example, code 0 sends result.getData() to onSuccess under the
                        // caller's tag, while code 2 sends "2" and the server message to
                        // onFailure.
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult result =
                                    (HttpResult) httpResultBase;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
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

    /**
     * Takes no Context, unlike most methods here, and reports success with an empty string because
     * the response data is not read.
     */
    public void changeHotelToAgent(final boolean isShow, final String tag, Map<String, Object> map) {
        // With isShow false the change runs silently: neither showLoading here nor hideLoading in
        // the callbacks is called.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().changeHotelToAgent(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode()
                                    , httpResultBase.getMessage());
                        }
                    }

                    // A request failure forwards its two strings in the code and message positions
                    // of onFailure, after hiding the indicator when isShow is set.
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
