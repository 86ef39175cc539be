/*
 * Relays the WeChat SDK's callbacks back into the app. Each intent that reaches the screen,
 * whether it starts it or reuses it, goes to the SDK handler, which parses it and calls onResp.
 * onResp closes the screen in every case.
 */
package cn.melvarex.kxys.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：微信支付完成后打开本页，结果以 "wxpay_result" 广播交给 WXPayReceiver
 * (errcode 0 成功，-2 取消，其他失败；prepayId)。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent returns false when the intent holds no SDK message, so the screen closes at
        // once and no callback is awaited.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("wxpay_result");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("errcode", resp.errCode);
            // The cast holds because the type check above lets only payment responses through.
            intent.putExtra("prepayId", ((PayResp) resp).prepayId);
            sendBroadcast(intent);
        }
        finish();
    }
}
