/*
 * Fetches the app's global settings, sending the platform name and this build's version code. On
 * server code "0" the data is stored in the GlobleBeanManager singleton. The view hears about
 * nothing except the loading toggle. No constructor sets mView here, so it must already hold a
 * view whenever isShow is true.
 */
package cn.melvarex.kxys.ui.presenter;

import android.content.Context;

import cn.melvarex.kxys.base.BasePresenter;
import cn.melvarex.kxys.base.BaseView;
import cn.melvarex.kxys.bean.GlobleSettingBean;
import cn.melvarex.kxys.db.GlobleBeanManager;
import cn.melvarex.kxys.http.BaseObserver;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.http.HttpResult;
import cn.melvarex.kxys.http.HttpResultBase;
import cn.melvarex.kxys.util.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class GlobelSettingP extends BasePresenter<BaseView> {

    public void getGlobelSettingReq(boolean isShow, Context context, String tag) {

        // Object values, because the version is whatever SystemUtil.getVersionCode returns rather
        // than a string.
        Map<String, Object> map = new HashMap<>();
        map.put("app_type", "android");
        map.put("version", SystemUtil.getVersionCode(context));

        if (isShow) {
            mView.showLoading();
        }

        HttpCall.getApiService().getGlobelSettingReq(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HttpResultBase>() {

            @Override
            public void onRequestResponse(HttpResultBase responseBean) {
                if (isShow) {
                    mView.hideLoading();
                }
                if ("0".equals("" + responseBean.getCode())) {
                    // This is an unchecked raw cast. A code "0" response that is not an HttpResult
                    // throws ClassCastException here.
                    HttpResult<GlobleSettingBean> res = (HttpResult) responseBean;
                    GlobleSettingBean globleSettingBean = res.getData();
                    // instanceof is false for null, so a success with no data leaves the
                    // previously stored settings in place.
                    if(globleSettingBean instanceof GlobleSettingBean){
                        GlobleBeanManager.getInstance().setGlobleSettingBean(globleSettingBean);
                    }
                }
            }

            @Override
            public void onRequestFailure(String msg, String erroCode) {
                if (isShow) {
                    mView.hideLoading();
                }
            }
        });
    }
}
