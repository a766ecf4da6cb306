/*
 * Handles a payment result posted as Message what 1, whose obj is parsed by PayResult. Status
 * "9000" takes the success path, "8000" posts PayPendingTask and any other status posts
 * PayFailedTask on the fragment's handler.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.data.PayResult;
import com.dorrevik.util.CallbackHolder;

final class PayResultCallback implements Handler.Callback {
	final PaymentFragment payment;

	PayResultCallback(PaymentFragment payment) {
		super();
		this.payment = payment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		case 1:
			String status = new PayResult((String) msg.obj).status;
			if (TextUtils.equals(status, "9000")) {
				PaymentFragment.handlePaySuccess(payment);
				// The listener gets code 2000 with payData, and finishPay runs only when a
				// listener is set.
				if (CallbackHolder.callbackListener != null) {
					CallbackHolder.callbackListener.callback(2000, payment.payData);
					payment.finishPay();
				}
			} else if (TextUtils.equals(status, "8000")) {
				payment.handler.post(new PayPendingTask(this));
			} else {
				payment.handler.post(new PayFailedTask(this));
			}
			break;
		default:
			// Returning false lets other handling process messages other than 1.
			result = false;
			break;
		}
		return result;
	}
}
