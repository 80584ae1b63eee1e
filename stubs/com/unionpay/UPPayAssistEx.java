package com.unionpay;

import android.content.Context;

/**
 * Stand-in for UnionPay's payment plug-in: it is never installed here, and installing or paying
 * only says what would happen.
 */
public class UPPayAssistEx {

    public static boolean checkInstalled(Context context) {
        return false;
    }

    public static void installUPPayPlugin(Context context) {
        System.out.println("[UnionPay] would install the payment plug-in");
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        System.out.println("[UnionPay] would pay order " + orderInfo + " in mode " + mode);
    }
}
