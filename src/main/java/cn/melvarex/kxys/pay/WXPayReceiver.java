/*
 * Turns a "wxpay_result" broadcast into one of three caller-supplied callbacks plus a toast. The
 * owner passes success, failure and cancel handlers to the constructor and registers the receiver.
 * onReceive reads the "errcode" extra and picks a branch: 0 is success and passes on the
 * "prepayId" extra, -2 is cancel, and every other value is failure. When a branch's handler is
 * null, that branch does nothing, and shows no toast either.
 */
package cn.melvarex.kxys.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ToastUtil;

public class WXPayReceiver extends BroadcastReceiver {
    WXPaySuc mWXPaySuc;
    //微信支付取消回调
    public interface WXPayCancel {
        void wxPayCancel(Object data);
    }
    //微信支付失败
    WXPayFail mWXPayFail;

    public interface WXPayFail {
        void wxPayFail(Object data);
    }

    //微信支付取消
    WXPayCancel mWXPayCancel;

    public interface WXPaySuc {
        void wxPaySuc(Object data);
    }

    public WXPayReceiver(WXPaySuc mWXPaySuc, WXPayFail mWXPayFail, WXPayCancel mWXPayCancel) {
        this.mWXPaySuc = mWXPaySuc;
        this.mWXPayFail = mWXPayFail;
        this.mWXPayCancel = mWXPayCancel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), "wxpay_result")) {
            // A missing "errcode" extra gives -100, which matches neither 0 nor -2, so the intent
            // is treated as a failure.
            int errCode = intent.getIntExtra("errcode", -100);
            String prepayId = intent.getStringExtra("prepayId");
            if (errCode == 0) { //成功
                if (mWXPaySuc != null) {
                    mWXPaySuc.wxPaySuc(prepayId);
                    ToastUtil.showToast(R.string.pay_result_success);
                }

            } else if (errCode == -2) {
                if (mWXPayCancel != null) {
                    mWXPayCancel.wxPayCancel("");
                    ToastUtil.showToast(R.string.pay_result_cancel);
                }

            } else {
                if (mWXPayFail != null) {
                    LogUtil.e("" + errCode);
                    mWXPayFail.wxPayFail("");
                    ToastUtil.showToast(R.string.pay_result_fail);
                }

            }
        }
    }
}
