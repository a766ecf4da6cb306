/*
 * Shows the user a short toast that the payment failed, on the context of the payment screen that
 * the callback holds.
 */
package com.dorrevik.fragment;

import com.dorrevik.util.Util;

/** The payment failed: the user is told. */
final class PayFailedTask implements Runnable {
    final PayResultCallback callback;

    PayFailedTask(PayResultCallback payResultCallback) {
        callback = payResultCallback;
    }

    @Override
    public final void run() {
        Util.showToast(callback.payment.context, "支付失败");
    }
}
