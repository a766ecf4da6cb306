/*
 * Receives the code entered in the VerifyDialog during a login. It dismisses the dialog if it is
 * showing, then calls resendLogin with the static LoginFragment.retryFlag, the code and null
 * second-verify data.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyView;

final class VerifyDismissCallbackWithRetry implements VerifyView.OnVerifyListener {
    final LoginResponseWithRetryListener listener;

    VerifyDismissCallbackWithRetry(LoginResponseWithRetryListener lrwrl) {
        listener = lrwrl;
    }

    @Override
    public final void onVerify(String result) {
        if (listener.fragment.verifyDialog != null && listener.fragment.verifyDialog.isShowing()) {
            listener.fragment.verifyDialog.dismiss();
        }
        LoginFragment.resendLogin(listener.fragment, LoginFragment.retryFlag, result, null);
    }
}
