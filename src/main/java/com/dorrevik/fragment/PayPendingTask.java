/*
 * Shows a short toast that the payment's result is still being confirmed, on the payment screen's
 * context reached through the callback.
 */
package com.dorrevik.fragment;

import com.dorrevik.util.Util;

/** The payment waits for the billing service's confirmation: the user is told. */
final class PayPendingTask implements Runnable {
    final PayResultCallback callback;

    PayPendingTask(PayResultCallback payResultCallback) {
        callback = payResultCallback;
    }

    @Override
    public final void run() {
        Util.showToast(callback.payment.context, "支付结果确认中");
    }
}
