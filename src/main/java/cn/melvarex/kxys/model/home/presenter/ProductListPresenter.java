/*
 * Sends product requests (type and brand lists, product lists, product details, product comments
 * and the technicians who can be ordered) through the shared API service and passes each outcome
 * to the view given to the constructor. Every public method follows the same path. A missing
 * parameter map becomes an empty one, and the call runs on RxJava's io scheduler. Its result is
 * then delivered on the Android main thread to an observer that calls mView.onSuccess or
 * mView.onFailure with the caller's tag, and that tag lets one view tell which of several requests
 * a callback belongs to.
 */
package cn.melvarex.kxys.model.home.presenter;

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

public class ProductListPresenter extends BasePresenter {
    public ProductListPresenter(BaseView mView) {
        // The inherited mView must be set before any request is made, because every callback below
        // reports through it.
        this.mView = mView;
    }

    /**
     * 分类，品牌列表请求
     *
     * @param context
     * @param tag
     * @param params
     */

    public void getProductTypeReq(Context context, final String tag, Map<String, Object> params) {

        // A null map is replaced with an empty one so the service call is never handed null.
        if (params == null) {
            params = new HashMap();
        }

        // subscribeOn puts the network work on RxJava's io thread pool and observeOn moves both
        // callbacks to the Android main thread, so the view may update its widgets directly from
        // them.
        HttpCall.getApiService().getProductTypeReq(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        // Prefixing "" turns the code into text whatever its type, so a numeric 0
                        // and a string "0" both count as success; a null code becomes "null" and
                        // goes to onFailure.
                        if ("0".equals("" + t.getCode())) {
                            // A successful reply is taken to be an HttpResult carrying a data
                            // payload; any other HttpResultBase subclass would throw
                            // ClassCastException here.
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
                        } else {
                            // A reply that the server marks with a non-zero code is reported like
                            // a transport failure, with the code turned to text so that both paths
                            // share onFailure's String signature.
                            mView.onFailure(tag, "" + t.getCode(), t.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        // BaseObserver supplies code and msg for the errors it handles itself;
                        // they are passed on unchanged together with this request's tag.
                        mView.onFailure(tag, code, msg);
                    }
                });
    }

    /**
     * 商品列表请求
     *
     * @param context
     * @param tag
     * @param params
     */

    public void getProductListReq(Context context, final String tag, Map<String, Object> params) {

        if (params == null) {
            params = new HashMap();
        }

        // Same flow as getProductTypeReq, and only the service endpoint differs, so a change to
        // response handling has to be repeated in every method of this class.
        HttpCall.getApiService().getProductListReq(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        if ("0".equals("" + t.getCode())) {
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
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

    /**
     * 商品详情请求
     *
     * @param context
     * @param tag
     * @param params
     */

    public void getProductDetailReq(Context context, final String tag, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap();
        }
        HttpCall.getApiService().getProductDetailReq(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        if ("0".equals("" + t.getCode())) {
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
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

    /**
     * 商品评论列表请求
     *
     * @param context
     * @param tag
     * @param params
     */

    public void getProductCommentListReq(Context context, final String tag, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap();
        }
        HttpCall.getApiService().getProductCommentListReq(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        if ("0".equals("" + t.getCode())) {
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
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


    /**
     * 获取可以下单得技师列表
     *
     * @param context
     * @param tag
     * @param params
     */

    public void getCanOrderTechList(Context context, final String tag, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap();
        }
        // The data passed to onSuccess is whatever the server put into HttpResult's data, and the
        // view must cast it to the type it expects for this tag.
        HttpCall.getApiService().getCanOrderTechList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {

                    @Override
                    public void onRequestResponse(HttpResultBase t) {
                        if ("0".equals("" + t.getCode())) {
                            HttpResult result = (HttpResult) t;
                            mView.onSuccess(tag, result.getData());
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
