/*
 * Receives the captcha result of a login: a result posts a DelayedSecondVerifyRunnable, with the
 * retry flag and the result, to the login fragment's handler, and null restores the fragment's
 * login mode.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GtVerifyHelper;

/** A solved captcha sends the login again; a cancelled one shows the form. */
final class RetryGtCallback implements GtVerifyHelper.Callback {
    final LoginResponseWithRetryListener listener;
    /**
     * Passed through unchanged to the posted runnable.
     */
    private final boolean retry;

    RetryGtCallback(LoginResponseWithRetryListener lrwrl, boolean flag) {
        listener = lrwrl;
        retry = flag;
    }

    @Override
    public final void onResult(GtSecondVerifyTO result) {
        if (result != null) {
            listener.fragment.handler.post(new DelayedSecondVerifyRunnable(this, retry, result));
        } else {
            listener.fragment.updateMode(listener.fragment.loginMode);
        }
    }
}
