/*
 * Sends profile edits, media uploads, list and home-page queries and order checks to the API
 * service, and reports each outcome back to a single BaseView. Each request method follows the
 * same path. It may show the loading indicator, then builds a call from HttpCall.getApiService(),
 * runs it on the RxJava IO scheduler and observes it on the Android main thread. A BaseObserver
 * then hides the indicator and calls onSuccess or onFailure. The caller's tag is passed through
 * unchanged, so a view that starts several requests can tell the replies apart. The only shared
 * state is the mView set in the constructor; nothing stops requests from overlapping.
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Presenter bound to a plain BaseView. Beyond showing and hiding the loading indicator, results
 * reach the view only through onSuccess and onFailure with a String tag, so the view must use the
 * tag to know what a payload means.
 */
public class UserInfoPresenter extends BasePresenter<BaseView> {

    /**
     * Stores the view in the inherited mView field. Every method and callback below dereferences
     * it, so it must be non-null before any request method is called.
     */
    public UserInfoPresenter(BaseView mView) {
        this.mView = mView;
    }

    /**
     * Uploads a multipart body for the head image. Loading is shown before subscribing and hidden
     * in both callbacks, so the indicator is paired on every path that reaches the observer. On
     * success the payload is an empty string because the response data is never read.
     */
    public void upLoadHead(Context context, final String tag, MultipartBody body) {
        mView.showLoading();
        // subscribeOn(Schedulers.io()) moves the network call off the main thread.
        // observeOn(mainThread) brings the callbacks back to the main thread, which they need
        // because they update the view.
        HttpCall.getApiService().upLoadHead(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    // Handles a response delivered by the observer. Success here is decided by the
                    // response code, not by the request having completed.
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        // The indicator is hidden first, so it is already gone when the view
                        // reacts to the result.
                        mView.hideLoading();
                        // Concatenating with "" turns the code into text whatever its type, so a
                        // numeric 0 and a string "0" both count as success. A null code becomes
                        // "null" and falls into the failure branch.
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            // Server-side rejection. The code is turned into text the same way, so
                            // it has the same String form that onRequestFailure supplies, and the
                            // server message is forwarded as is.
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    // Failure reported by BaseObserver itself, with its own code and message. It
                    // goes to the same onFailure callback, so the view handles both kinds of
                    // failure alike unless it inspects the code.
                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Submits the caller-built parameter map to the sex-change endpoint. Handling matches
     * upLoadHead, including the empty success payload.
     */
    public void doChangeSex(Context context, final String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().changeSex(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Same flow as doChangeSex, sending the map to the age endpoint.
     */
    public void doChangeAge(Context context, final String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().changeAge(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });

    }

    /**
     * Same flow for the nickname. The map goes to changeNikeName unmodified, so the caller must
     * supply every field the endpoint expects.
     */
    public void doChangeName(Context context, final String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().changeNikeName(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Same flow for the signature; the view learns only success, or the code and message.
     */
    public void doChangeSignature(Context context, final String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().changeSignature(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Same flow for the introduction text, with an empty payload on success.
     */
    public void doChangeIntroduction(Context context, final String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().changeIntroduction(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Same flow for the password change. No response data reaches the view, only success or the
     * server's code and message.
     */
    public void doChangePsw(Context context, final String tag, Map<String, String> map) {
        mView.showLoading();
        HttpCall.getApiService().changePassword(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Loads the fans list. isShow decides both whether the indicator is shown and whether it is
     * hidden. A silent reload with isShow false therefore never hides an indicator it did not
     * raise.
     */
    public void getFansList(final boolean isShow, Context context, final String tag, Map<String, String> map) {
        if(isShow){
            mView.showLoading();
        }
        HttpCall.getApiService().getFansList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        // This if has no braces, so only the hideLoading call is conditional; the
                        // code check below always runs.
                        if(isShow)
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            // This is an unchecked cast. At runtime only the HttpResult class is
                            // checked, not the String type argument, and a response object that is
                            // not an HttpResult throws ClassCastException here.
                            HttpResult<String> stringHttpResult = (HttpResult<String>) result;
                            mView.onSuccess(tag, stringHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        if(isShow)
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Same pattern as getFansList for the attention list. The data is handed to onSuccess, and the
     * indicator is toggled only when isShow is true.
     */
    public void getAttentionList(final boolean isShow , Context context, final String tag, Map<String, String> map) {
        if(isShow){
            mView.showLoading();
        }
        HttpCall.getApiService().getAttentionList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        if (isShow)
                            mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            HttpResult<String> stringHttpResult = (HttpResult<String>) result;
                            mView.onSuccess(tag, stringHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        if (isShow)
                            mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Loads home-page info for userId. isShow is not declared final but is never reassigned, so it
     * is effectively final and the anonymous observer may capture it.
     */
    public void getMyHome(boolean isShow, Context context, final String tag, String userId) {
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().mineInfo(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + result.getCode())) {
                            HttpResult<String> stringHttpResult = (HttpResult<String>) result;
                            mView.onSuccess(tag, stringHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Authorizes a video by id without any loading indicator, so neither callback touches it.
     * Success carries an empty payload.
     */
    public void authorizeVideo(Context context, final String tag, String id) {
        HttpCall.getApiService().authorizeVideo(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Checks an order by id, also without an indicator. The view gets only success, or the code
     * and message.
     */
    public void checkOrder(Context context, final String tag, String id) {
        HttpCall.getApiService().checkOrder(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Uploads a multipart media body, showing and hiding the indicator as upLoadHead does. Unlike
     * the profile methods, it takes no Context.
     */
    public void uploadMedia(final String tag, MultipartBody body) {
        mView.showLoading();
        HttpCall.getApiService().uploadMedia(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Same upload flow for the avatar-plus request body, with an empty success payload.
     */
    public void uploadAvaterPlusReq(final String tag, MultipartBody body) {
        mView.showLoading();
        HttpCall.getApiService().uploadAvaterPlusReq(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * Takes a raw Map, so its key and value types are not checked at compile time. On success the
     * data is cast to a HashMap of strings and passed to the view. This is the only method here
     * whose success payload is a map rather than a string.
     */
    public void changeAvaterPlusOrderReq(final String tag, Map map) {
        mView.showLoading();
        HttpCall.getApiService().changeAvaterPlusOrderReq(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase result) {
                        mView.hideLoading();
                        if ("0".equals("" + result.getCode())) {
                            // The cast checks only the HttpResult class, not the map's entries, so
                            // a wrongly typed entry surfaces only when the view reads it.
                            HttpResult<HashMap<String, String>> result1 = (HttpResult<HashMap<String, String>>) result;
                            mView.onSuccess(tag, result1.getData());
                        } else {
                            mView.onFailure(tag, "" + result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        mView.hideLoading();
                        mView.onFailure(tag, code, msg);
                    }
                });
    }
}
