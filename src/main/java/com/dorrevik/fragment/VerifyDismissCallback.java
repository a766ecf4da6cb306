/*
 * Receives the code entered in the fragment's VerifyDialog during registration. It dismisses the
 * dialog if it is showing, then resends the registration with that code and null second-verify
 * data.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyView;

final class VerifyDismissCallback implements VerifyView.OnVerifyListener {
    final UserLoginResponseListener listener;

    VerifyDismissCallback(UserLoginResponseListener ulrl) {
        listener = ulrl;
    }

    @Override
    public final void onVerify(String result) {
        if (listener.fragment.verifyDialog != null && listener.fragment.verifyDialog.isShowing()) {
            listener.fragment.verifyDialog.dismiss();
        }
        LoginFragment.resendRegistration(listener.fragment, result, null);
    }
}
