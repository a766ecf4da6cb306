/*
 * Called with the code the user typed in the verify dialog: it closes the dialog if it is still
 * showing and repeats the login with that code and no captcha.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyView;

/** The typed code closes the dialog and sends the login of LoginResponseListener again with it. */
final class LoginVerifyDismissCallback implements VerifyView.OnVerifyListener {
    final LoginResponseListener listener;
    private final String account;
    private final String password;

    LoginVerifyDismissCallback(LoginResponseListener loginResponseListener, String userAccount, String userPassword) {
        listener = loginResponseListener;
        account = userAccount;
        password = userPassword;
    }

    @Override
    public final void onVerify(String result) {
        // The null check covers the case where no dialog was made, and isShowing avoids dismissing
        // one that has already closed.
        if (listener.fragment.verifyDialog != null && listener.fragment.verifyDialog.isShowing()) {
            listener.fragment.verifyDialog.dismiss();
        }
        // The login is sent even when the dialog was already gone.
        listener.fragment.loginAccount(account, password, result, null);
    }
}
