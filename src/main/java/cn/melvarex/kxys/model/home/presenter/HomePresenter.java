/*
 * Runs the home screen's network requests, each through HttpCall.getApiService(). Every call runs
 * on the io scheduler and its result arrives on the Android main thread. The outcome goes to the
 * BaseView with the caller's tag, so one view can tell the replies apart. A response code that
 * stringifies to "0" counts as success and passes its data, or an empty string for actions with no
 * payload, to onSuccess. Any other code, or a failure reported by BaseObserver, goes to onFailure.
 * Methods taking isShow wrap the request in showLoading and hideLoading, and all requests share
 * only mView.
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

import java.util.Map;

public class HomePresenter extends BasePresenter<BaseView> {

    /**
     * The view set here receives every callback of every request method, so it must be non-null
     * before any request runs.
     */
    public HomePresenter(BaseView baseView) {
        this.mView = baseView;
    }


    /**
     * 首页轮播图
     *
     * @param context 上下文
     */
    public void getBanner(Context context, final String tag) {
        // The banner request shows no loading indicator, so the view hears back only through
        // onSuccess or onFailure.
        HttpCall.getApiService()
                .getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        // The code is compared as text, so numeric 0 and string "0" both count as
                        // success. For example, a code of 401 reaches onFailure as "401" together
                        // with the server's message.
                        if ("0".equals("" + value.getCode())) {
                            // Only an HttpResult carries data, so a successful reply of another
                            // HttpResultBase type produces no callback at all.
                            if (value instanceof HttpResult) {
                                HttpResult dataHttpResult = (HttpResult) value;
                                mView.onSuccess(tag, dataHttpResult.getData());
                            }
                        } else {
                            // getCode is stringified again, so onFailure gets the code as a String
                            // here just as it does from onRequestFailure.
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        // Failures reported by BaseObserver arrive as code and message strings and
                        // are forwarded unchanged under the same tag.
                        mView.onFailure(tag, code, message);
                    }
                });

    }

    /**
     * 首页附近老师
     *
     * @param context 上下文
     */
    public void getNearTeacher(Context context, final String tag, Map<String, String> queryMap) {
        // queryMap goes to getNearTeachers unchanged. The reply's data is passed on untyped, so
        // the view interprets it according to the tag it supplied.
        HttpCall.getApiService()
                .getNearTeachers(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if ("0".equals("" + value.getCode())) {
                            // This branch casts the reply to HttpResult directly, with no
                            // instanceof check as in getBanner.
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });

    }

    /**
     * 获取新办老师
     */
    public void getNewTeacher(Context context, final String tag, Map<String, String> queryMap) {
        // Same flow as getNearTeacher, but against getNewTeachers; it shows no loading indicator.
        HttpCall.getApiService()
                .getNewTeachers(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if ("0".equals("" + value.getCode())) {
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    /**
     * 首页热门老师
     */
    public void getHotTeacher(final boolean isShow, Context context, final String tag, Map<String, String> queryMap) {
        // isShow is final so both callbacks can read it. When it is true, the indicator shown here
        // is hidden in whichever callback runs, which keeps showLoading and hideLoading paired.
        // When it is false, neither is called.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .getHotTeachers(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        // Hiding comes first, so the indicator is gone before the view reacts to
                        // the result.
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + value.getCode())) {
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        // The indicator is hidden on failure too; otherwise it would stay on
                        // screen after an error.
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });

    }

    /**
     * 获取热门城市
     */
    public void getHotCity(final String tag) {
        // Takes no query parameters and shows no indicator; the tag alone tells the view which
        // list arrived.
        HttpCall.getApiService()
                .getHotCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if ("0".equals("" + value.getCode())) {
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    /**
     * 获取开放城市
     */
    public void getOpenCity(final String tag) {
        // Same flow as getHotCity, but against getOpenCity, so both city lists can be loaded under
        // different tags.
        HttpCall.getApiService()
                .getOpenCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if ("0".equals("" + value.getCode())) {
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    /**
     * 搜索
     */
    public void getSearchTeacher(final boolean isShow, final String tag, Map<String, String> queryMap) {
        // Uses the same isShow pairing as getHotTeacher, with the search parameters passed
        // straight to getSearchTeachers.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .getSearchTeachers(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + value.getCode())) {
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    //=====================点赞============================
    public void requestLike(final boolean isShow, Context context, final String tag, Map<String, String> queryMap) {
        // On success only an empty string goes to onSuccess, because the reply's data is not read;
        // the view learns the action succeeded from the tag.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .likeHotTeacher(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + value.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    //================取消点赞===================
    public void requestUnLike(final boolean isShow, Context context, final String tag, Map<String, String> queryMap) {
        // Mirror of requestLike against unLikeHotTeacher; callers tell the two results apart by
        // tag.
        if (isShow) {
            mView.showLoading();
        }
        HttpCall.getApiService()
                .unLikeHotTeacher(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        if ("0".equals("" + value.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        if (isShow) {
                            mView.hideLoading();
                        }
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    //================= 修改红包信息==================
    public void updateRedPacket(final String tag, String content) {
        // Sends content as the single argument to updateRedPacket, with no loading indicator.
        // Success is reported with an empty string, as in the like requests.
        HttpCall.getApiService().updateRedPacket(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if ("0".equals("" + value.getCode())) {
                            mView.onSuccess(tag, "");
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }

    //有标准红包
    public void getHomeCouponList(final String tag, String queryMap) {
        // queryMap here is a single String passed unchanged to getHomeCouponList, and the reply's
        // data is forwarded to onSuccess without a type check.
        HttpCall.getApiService()
                .getHomeCouponList(queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResultBase>() {
                    @Override
                    public void onRequestResponse(HttpResultBase value) {
                        if ("0".equals("" + value.getCode())) {
                            HttpResult<Object> bodyHttpResult = (HttpResult<Object>) value;
                            mView.onSuccess(tag, bodyHttpResult.getData());
                        } else {
                            mView.onFailure(tag, "" + value.getCode(), value.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailure(String code, String message) {
                        mView.onFailure(tag, code, message);
                    }
                });
    }
}
