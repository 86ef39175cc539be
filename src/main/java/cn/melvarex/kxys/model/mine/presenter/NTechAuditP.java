/*
 * Uploads the files for four certification steps (contract, scoring rules, ID card and portrait
 * image), each as a MultipartBody sent by its own API call. Every method follows the same rule:
 * subscribe on an IO thread, observe on the Android main thread, and hide the loading indicator.
 * It then reports onSuccess with an empty payload when the code prints as "0", and onFailure with
 * the code and message otherwise. Request failures also hide the indicator and forward their two
 * strings. Only uploadIdcardReq shows the indicator itself; the other three only hide it.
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

import okhttp3.MultipartBody;

/**
 * 认证：4项
 */
public class NTechAuditP extends BasePresenter {
    /**
     * Stores the view in the inherited mView field, which all eight callbacks use without a null
     * check.
     */
    public NTechAuditP(BaseView baseView) {
        mView = baseView;
    }

    /**
     * 上传合同
     */
    public void uploadContractReq(final Context context, final String tag, MultipartBody image) {
        // subscribeOn puts the upload on the IO scheduler, and observeOn delivers both callbacks
        // on the main thread, where the view methods are called.
        HttpCall.getApiService().uploadContractReq(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        // Success is judged only by the code; the response body carries no data to
                        // the view, so onSuccess gets an empty string.
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            // The code is passed as text, so 1001 becomes "1001", alongside the
                            // server's message.
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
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
     * 上传打分规则
     */
    public void uploadRuleReq(final Context context, final String tag, MultipartBody image) {
        // Same flow as uploadContractReq, sent through uploadRuleReq; the indicator is hidden in
        // the callbacks but not shown here.
        HttpCall.getApiService().uploadRuleReq(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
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
     * 上传身份证
     */
    public void uploadIdcardReq(final Context context, final String tag, MultipartBody image) {
        // Shows the indicator before the request, matching the hideLoading call in each callback.
        mView.showLoading();
        HttpCall.getApiService().uploadIdcardReq(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        // Hiding before reporting means the view's failure handling runs after
                        // hideLoading has been called.
                        mView.hideLoading();
                        mView.onFailure(tag, s, s1);
                    }
                });
    }

    /**
     * 上传头像
     */
    public void uploadFaceReq(final Context context, final String tag, MultipartBody image) {
        // Sends the portrait image through uploadFaceReq; like the contract and rule uploads, it
        // hides the indicator but does not show it.
        HttpCall.getApiService().uploadFaceReq(image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String s, String s1) {
                        mView.hideLoading();
                        mView.onFailure(tag, s, s1);
                    }
                });
    }
}
