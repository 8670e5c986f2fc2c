// Stand-in for the Alipay SDK's PayTask (a billing service), written from this app's calls.
// There is no payment provider here, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Never pays: resultStatus 6001 (not paid), with a memo saying why. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "no payment provider here; order not paid");
        return result;
    }
}
