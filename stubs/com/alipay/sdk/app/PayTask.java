/*
 * Stand-in for the Alipay SDK's PayTask (the payment provider's client, which can't be had here).
 * It is a billing stand-in: every payment answers unpaid (resultStatus 6001, cancelled) unless a
 * test's own call sets another answer with setResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";
    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Sets the answer of the following payments; null brings back the unpaid answer. For tests. */
    public static void setResult(String result) {
        answer = result == null ? UNPAID : result;
    }

    /** Pays the signed order; blocks like the provider's client and answers its result string. */
    public String pay(String orderInfo) {
        return answer;
    }
}
