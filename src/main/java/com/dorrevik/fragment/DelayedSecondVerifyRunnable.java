/*
 * Posted task that resends the login for the fragment it reaches through gtCallback.listener. It
 * passes the stored retry flag, an empty code string and the stored second-verify data.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

final class DelayedSecondVerifyRunnable implements Runnable {
    final RetryGtCallback gtCallback;
    private final boolean retry;
    private final GtSecondVerifyTO verifyTo;

    DelayedSecondVerifyRunnable(RetryGtCallback retryGtCallback, boolean flag, GtSecondVerifyTO gtsvto) {
        gtCallback = retryGtCallback;
        retry = flag;
        verifyTo = gtsvto;
    }

    @Override
    public final void run() {
        LoginFragment.resendLogin(gtCallback.listener.fragment, retry, "", verifyTo);
    }
}
