package cn.melvarex.kxys.pay;

import java.util.Map;

/**
 * 支付宝支付结果: wraps the map returned by PayTask.payV2. resultStatus 9000 means paid, 8000
 * pending, 6001 cancelled, anything else failed.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
