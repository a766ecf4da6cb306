/*
 * Carries the account and password of a login that needed a captcha. When the helper returns a
 * result, it sends that login again through loginAccount, with the solved captcha and an empty
 * code.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GtVerifyHelper;

/** A solved captcha sends the login of LoginResponseListener again with it. */
final class LoginGtCallback implements GtVerifyHelper.Callback {
    final LoginResponseListener listener;
    private final String account;
    private final String password;

    LoginGtCallback(LoginResponseListener loginResponseListener, String userAccount, String userPassword) {
        listener = loginResponseListener;
        account = userAccount;
        password = userPassword;
    }

    @Override
    public final void onResult(GtSecondVerifyTO result) {
        // A null result sends nothing and leaves the login where it stood.
        if (result != null) {
            listener.fragment.loginAccount(account, password, "", result);
        }
    }
}
