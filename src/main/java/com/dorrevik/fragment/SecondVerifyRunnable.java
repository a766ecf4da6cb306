package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * Posted runnable that passes an empty code string and the stored second-verify data to
 * resendRegistration.
 */
final class SecondVerifyRunnable implements Runnable {
    final GtVerifyCallback gtCallback;
    private final GtSecondVerifyTO verifyTo;

    SecondVerifyRunnable(GtVerifyCallback gtvc, GtSecondVerifyTO gtsvto) {
        gtCallback = gtvc;
        verifyTo = gtsvto;
    }

    @Override
    public final void run() {
        LoginFragment.resendRegistration(gtCallback.listener.fragment, "", verifyTo);
    }
}
