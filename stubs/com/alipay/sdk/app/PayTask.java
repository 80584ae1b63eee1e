package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK: no payment can be made here, so every order answers unpaid
 * (cancelled, 6001) in Alipay's result form. Only a test's own call may set another status.
 */
public class PayTask {

    private static String resultStatus = "6001";

    /**
     * The activity is ignored; Alipay's PayTask shows its checkout from it.
     */
    public PayTask(Activity activity) {
    }

    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        System.out.println("[Alipay] order " + orderInfo + " -> " + resultStatus);
        return "resultStatus={" + resultStatus + "};result={};memo={" + ("9000".equals(resultStatus) ? "" : "not paid") + "}";
    }
}
