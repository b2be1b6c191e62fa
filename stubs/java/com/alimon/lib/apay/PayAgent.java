// Stand-in for the WeChat and Alipay payment SDKs: no payment app is reachable here, so every
// payment answers unpaid. Only a test's own call to setPaidForTest makes the next payment paid.
package com.alimon.lib.apay;

import android.app.Activity;

public class PayAgent {

    public interface PayListener {
        void onResult(boolean paid, String message);
    }

    private static boolean nextPaid;

    /** For tests only: the next payment answers paid (once). */
    public static void setPaidForTest(boolean paid) {
        nextPaid = paid;
    }

    /** Pays the order with the method (60 WeChat, 61 Alipay); the listener hears the result. */
    public static void pay(Activity activity, int payType, String orderId, PayListener listener) {
        boolean paid = nextPaid;
        nextPaid = false;
        listener.onResult(paid, paid ? "paid" : "not paid");
    }
}
