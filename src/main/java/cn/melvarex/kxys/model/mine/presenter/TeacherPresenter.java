/*
 * Sends requests to teacher-related endpoints on HttpCall's API service and reports each outcome
 * to one view, using the same pattern in every method. A method may first show the view's loading
 * indicator, then runs the call on the RxJava IO scheduler and delivers the answer on the Android
 * main thread, where the indicator is hidden and the view's onSuccess or onFailure is called with
 * the caller's tag. A reply counts as success only when its code, turned to text, equals "0"; any
 * other code goes to onFailure with that code and the server message. The only shared state is the
 * view, set in the constructor and read by every callback.
 */
package cn.melvarex.kxys.model.mine.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.FileUploadObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Works with any BaseView, so one screen can start several of these requests and tell the replies
 * apart only by the tag string each method passes back unchanged.
 */
public class TeacherPresenter extends BasePresenter<BaseView> {

    /**
     * Sets the inherited mView that all callbacks below use; a null view would fail at the first
     * showLoading or callback.
     */
    public TeacherPresenter(BaseView view) {
        mView = view;
    }

    /**
     * 更多老师
     */
    public void doRequestMore(boolean isShow, Context context, String tag, Map<String, String> map) {
        // isShow controls only the indicator; the observer captures the same value, so hideLoading
        // is called exactly when showLoading was.
        if (isShow) {
            mView.showLoading();
        }
        // The map's entries go to the endpoint as they are; subscribeOn keeps the network work off
        // the main thread and observeOn lets the callbacks touch the view safely.
        HttpCall.getApiService().getMoreTeacher(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        // The indicator is hidden before the view hears the result, so a view that
                        // starts another request from onSuccess or onFailure is not left with its
                        // new indicator cleared by this one.
                        if (isShow) {
                            mView.hideLoading();
                        }
                        // Joining with "" turns the code into text whatever type getCode returns,
                        // so a numeric 0 and a string "0" both match; a null code becomes "null"
                        // and goes to onFailure.
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // With code "0" but a reply that is not an HttpResult, neither
                            // onSuccess nor onFailure is called.
                            if (httpResultBase instanceof HttpResult) {
                                HttpResult httpResult = (HttpResult) httpResultBase;
                                mView.onSuccess(tag, httpResult.getData());
                            }
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    // Failures that never produced a reply arrive here with a code string and
                    // message, and the indicator is hidden the same way as in onRequestResponse.
                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 获取貌似图片
     */
    public void getProduct(boolean isShow, String tag, String teacherId) {
        if (isShow) {
            mView.showLoading();
        }
        // Sends only the teacher id; the reply is handled exactly as in doRequestMore.
        HttpCall.getApiService().getServiceProduct(teacherId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult httpResult = (HttpResult) httpResultBase;
                            // The view gets the raw data object and has to know its type from the
                            // tag, since nothing here converts it.
                            mView.onSuccess(tag, httpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 老师的作品集
     *
     * @param context
     * @param tag
     * @param userId
     */
    public void getTeacherProduct(boolean isShow, Context context, String tag, String userId) {
        if (isShow) {
            mView.showLoading();
        }
        // Fetches by user id; success forwards the reply's data, failure forwards the server code
        // and message.
        HttpCall.getApiService().getTeacherProduct(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            HttpResult httpResult = (HttpResult) httpResultBase;
                            mView.onSuccess(tag, httpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }


    /**
     * 老师上传作品集
     */
    public void saveProduct(boolean isShow, Context context, String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        // The map is sent as the request; on success the view gets an empty string because only
        // the reply's code is read.
        HttpCall.getApiService().saveProject(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // Empty payload: callers decide what to refresh from the tag alone.
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 老师删除作品集
     */
    public void deleteProduct(boolean isShow, Context context, String tag, Map<String, Object> map) {
        if (isShow) {
            mView.showLoading();
        }
        // Same shape as saveProduct but against deleteProject; the reply body is not read beyond
        // its code and message.
        HttpCall.getApiService().deleteProject(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 修改老师信息
     */
    public void upLoadInfo(Context context, String tag, MultipartBody multipartBody) {
        // No isShow flag here: the indicator is always shown, so both callbacks hide it
        // unconditionally to keep the pair balanced.
        mView.showLoading();
        // The multipart body is built by the caller and sent unchanged.
        HttpCall.getApiService().upTeacherInfo(multipartBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onRequestFailure(String codeStr, String message) {
                        mView.hideLoading();
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 修改老师信息
     */
    public void upLoadInfoData(Context context, String tag, MultipartBody multipartBody) {
        mView.showLoading();
        // Same endpoint and body as upLoadInfo, but observed through FileUploadObserver, which
        // reports through onProgress, onUploadSuccess and onUploadFail instead of the BaseObserver
        // callbacks.
        HttpCall.getApiService().upTeacherInfo(multipartBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileUploadObserver<HttpResultBase>() {
                    // Progress values are ignored, so the view only sees the indicator from start
                    // until success or failure.
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onUploadSuccess(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        // The same code "0" test as the BaseObserver methods decides between
                        // onSuccess with an empty string and onFailure.
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onUploadFail(Throwable e) {
                        mView.hideLoading();
                        // A Throwable carries no server code, so the code is passed as "";
                        // getMessage may be null for exceptions built without a message.
                        mView.onFailure(tag, "", e.getMessage());
                    }
                });
    }

    /**
     * 老师上架
     */
    public void releaseTeacher(Context context, String tag, String requestId) {
        mView.showLoading();
        // Sends only the request id; the view is told success with an empty string or failure with
        // the server's code and message.
        HttpCall.getApiService().releaseTeacher(requestId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onRequestFailure(String codeStr, String message) {
                        mView.hideLoading();
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 老师自己获取自己的信息
     *
     * @param context
     * @param tag
     */
    public void getTeacherInfo(boolean isShow, Context context, String tag, Map<String, String> map) {
        // Same flow as doRequestMore: the map becomes the request parameters and isShow governs
        // the indicator.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService().getTeacherInfo(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // As in doRequestMore, a code "0" reply that is not an HttpResult
                            // produces no view callback.
                            if (httpResultBase instanceof HttpResult) {
                                HttpResult httpResult = (HttpResult) httpResultBase;
                                mView.onSuccess(tag, httpResult.getData());
                            }
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 授权 老师的 视频
     *
     * @param context
     */
    public void authorizeVideo(Context context, String tag, String userId) {
        // Neither shows nor hides the indicator, so the view gets only the onSuccess or onFailure
        // call for this tag.
        HttpCall.getApiService().teacherAuthorizeVideo(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * Sends the caller's multipart body without touching the indicator; success carries an empty
     * string because only the reply code is checked.
     */
    public void upLoadVideo(Context context, String tag, MultipartBody multipartBody) {
        HttpCall.getApiService().upLoadVideo(multipartBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if ("0".equals("" + httpResultBase.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        // Request-level failures are passed straight on with the code and message
                        // BaseObserver supplies.
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }


    /**
     * 获取举报列表
     */
    public void getReportList(boolean isShow, String tag) {
        if (isShow) {
            mView.showLoading();
        }
        // Takes no request arguments; the reply's data is forwarded on success when the reply is
        // an HttpResult.
        HttpCall.getApiService().getTeacherReport()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // A code "0" reply of any other type reaches neither view callback.
                            if (httpResultBase instanceof HttpResult) {
                                HttpResult httpResult = (HttpResult) httpResultBase;
                                mView.onSuccess(tag, httpResult.getData());
                            }
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 举报服务人员
     *
     * @param context
     * @param tag
     * @param multipartBody
     */
    public void reportTeacher(Context context, String tag, MultipartBody multipartBody) {
        // Always shows the indicator, and both outcomes hide it before calling the view.
        mView.showLoading();
        // The report content, whatever fields the caller put in the multipart body, goes out as
        // one request.
        HttpCall.getApiService().reportTeacher(multipartBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onRequestFailure(String codeStr, String message) {
                        mView.hideLoading();
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 获取系统的标签列表
     *
     * @param context
     * @param tag
     */
    public void getSysTagReq(Context context, String tag) {
        mView.showLoading();
        // A fresh empty map is passed on each call, so this endpoint is always called with no
        // parameters.
        HttpCall.getApiService().getTechTagSysListReq(new HashMap<>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        HttpResult httpResult = (HttpResult) httpResultBase;
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // On code "0" the reply's data is handed to the view as is, to be
                            // interpreted by tag.
                            mView.onSuccess(tag, httpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        // The indicator was shown unconditionally, so it is hidden unconditionally
                        // here as well.
                        mView.hideLoading();
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

    /**
     * 添加技师标签
     *
     * @param context
     * @param tag
     * @param map
     */
    public void addTechTagReq(Context context, String tag, Map map) {
        // The raw Map type accepts any keys and values, and they are sent to addTechTagReq without
        // checking.
        mView.showLoading();
        HttpCall.getApiService().addTechTagReq(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase httpResultBase) {
                        mView.hideLoading();
                        HttpResult httpResult = (HttpResult) httpResultBase;
                        if ("0".equals("" + httpResultBase.getCode())) {
                            // Unlike saveProduct, success here forwards the reply's data rather
                            // than an empty string.
                            mView.onSuccess(tag, httpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + httpResultBase.getCode(), httpResultBase.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String codeStr, String message) {
                        // Request-level failure hides the indicator and passes the code and
                        // message on with the tag.
                        mView.hideLoading();
                        mView.onFailure(tag, codeStr, message);
                    }
                });
    }

}
