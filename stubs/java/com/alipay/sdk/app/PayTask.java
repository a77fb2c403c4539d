package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): payV2 answers unpaid
 * (resultStatus "6001", user cancelled). Only a test's own setNextResultStatus("9000") makes the
 * next payV2 call answer paid.
 */
public class PayTask {
    private static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payV2 call answers, once. */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Ignores both arguments, whereas Alipay's payV2 runs the payment for orderInfo and blocks
     * until it is done.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus != null ? nextResultStatus : "6001");
        result.put("result", "");
        result.put("memo", "");
        nextResultStatus = null;
        return result;
    }
}
