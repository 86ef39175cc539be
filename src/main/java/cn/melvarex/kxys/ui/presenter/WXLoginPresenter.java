/*
 * Sends five kinds of account requests through the shared API service and reports each outcome to
 * the attached view. Each request runs on an IO thread and its callbacks come back on the Android
 * main thread. Every method shows the loading indicator first and hides it in both callbacks. A
 * server code of "0" goes to onSuccess and any other code or transport failure goes to onFailure.
 * The caller's tag is echoed back so one view can tell which request answered, and the view must
 * be set through the constructor because every method uses mView at once.
 */
package cn.melvarex.kxys.ui.presenter;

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

public class WXLoginPresenter extends BasePresenter<BaseView> {

	public WXLoginPresenter(BaseView mView) {
		// mView is the field inherited from BasePresenter, which every request method dereferences
		// without a null check.
		this.mView = mView;
	}

	/**
	 * Builds no parameters itself: params is passed unchanged to wxLogin, and the decoded body
	 * arrives in onRequestResponse on the main thread.
	 */
	public void doRequestWX(Context context, final String tag, Map<String, String> params) {
		mView.showLoading();
		HttpCall.getApiService().wxLogin(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<HttpResultBase>() {

					@Override
					public void onRequestResponse(HttpResultBase responseBean) {
						mView.hideLoading();
						// Appending "" turns the code into a string whatever type getCode returns,
						// so 0 becomes "0" and matches; a null code becomes "null" and falls to
						// onFailure.
						if ("0".equals(responseBean.getCode() + "")) {
							// The cast relies on a success body being an HttpResult that carries
							// data; a plain HttpResultBase would throw ClassCastException here.
							HttpResult result = (HttpResult) responseBean;
							mView.onSuccess(tag, result.getData());
						} else {
							// Server-side rejections pass the server's own code and message to the
							// view under the same tag as the request.
							mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
						}
					}

					@Override
					public void onRequestFailure(String code, String msg) {
						mView.hideLoading();
						// Failures reported by BaseObserver use the same onFailure path as server
						// error codes, so the view tells them apart only by the code value.
						mView.onFailure(tag, code, msg);
					}

				});
	}

	/**
	 * Same flow as doRequestWX but posts to registerBind; on code "0" the response data is handed
	 * to the view.
	 */
	public void registerBind(Context context, final String tag, Map<String, String> params) {
		mView.showLoading();
		HttpCall.getApiService().registerBind(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

					@Override
					public void onRequestResponse(HttpResultBase responseBean) {
						mView.hideLoading();
						if ("0".equals(responseBean.getCode() + "")) {
							HttpResult result = (HttpResult) responseBean;
							mView.onSuccess(tag, result.getData());
						} else {
							mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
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
	 * Same flow as registerBind but calls the noRegisterBind endpoint.
	 */
	public void noRegisterBind(Context context, final String tag, Map<String, String> params) {
		mView.showLoading();
		HttpCall.getApiService().noRegisterBind(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

					@Override
					public void onRequestResponse(HttpResultBase responseBean) {
						mView.hideLoading();
						if ("0".equals(responseBean.getCode() + "")) {
							HttpResult result = (HttpResult) responseBean;
							mView.onSuccess(tag, result.getData());
						} else {
							mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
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
	 * Same flow but calls withdrawBindWx, and success carries no payload.
	 */
	public void withdrawBind(Context context, final String tag, Map<String, String> params) {
		mView.showLoading();
		HttpCall.getApiService().withdrawBindWx(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

					@Override
					public void onRequestResponse(HttpResultBase responseBean) {
						mView.hideLoading();
						if ("0".equals(responseBean.getCode() + "")) {
							// An empty string is passed instead of data, so this branch needs no
							// cast to HttpResult.
							mView.onSuccess(tag, "");
						} else {
							mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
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
	 * Same flow as doRequestWX but calls wxLoginRegister and forwards its data on success.
	 */
	public void doRequestRegister(Context context, final String tag, Map<String, String> params) {
		mView.showLoading();
		HttpCall.getApiService().wxLoginRegister(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

					@Override
					public void onRequestResponse(HttpResultBase responseBean) {
						mView.hideLoading();
						if ("0".equals(responseBean.getCode() + "")) {
							HttpResult result = (HttpResult) responseBean;
							mView.onSuccess(tag, result.getData());
						} else {
							mView.onFailure(tag, responseBean.getCode() + "", responseBean.getMessage());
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
