/*
 * Copies server-supplied order fields into a WeChat SDK PayReq and hands it to the SDK. The
 * constructor creates the IWXAPI for the given app id and registers that id straight away, so the
 * instance is ready before subWXPayInfo is called. sendReq only launches the payment, and this
 * class reads no result from it.
 */
package cn.melvarex.kxys.pay;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.PayWxBean;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.error.AppErrorHandler;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 发起微信支付
 */
public class WxPayment {
    private IWXAPI api;
    private Context mContext;
    private String appid;

    public WxPayment(Context context, String appid) {
        this.appid = appid;
        this.mContext = context;
        api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid); //注册appid
    }

    @JavascriptInterface
    public void subWXPayInfo(PayWxBean.WxMoneyBean info) {
        if (info == null) {
            ToastUtil.showToast(R.string.pay_info_null);
            return;
        }
        try {
            PayReq request = new PayReq();
            request.appId = info.appid;
            request.partnerId = info.partnerid;
            request.prepayId = info.prepayid;
            request.nonceStr = info.noncestr;
            request.timeStamp = info.timestamp;
            request.packageValue = info.packageValue;
            request.sign = info.sign;
            LogUtil.e(request.toString());
            api.sendReq(request);
        } catch (Throwable e) {
            ToastUtil.showToast(R.string.pay_info_format_error);
            AppErrorHandler.getInstance().handleException(e, "WxPayment->subWXPayInfo()", false);
        }
    }

}
