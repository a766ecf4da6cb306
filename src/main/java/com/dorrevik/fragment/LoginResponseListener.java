/*
 * Handles the reply to a login sent with an explicit account and password, which are kept so a
 * verification step can send them again. The reply's message code picks the branch: 2001 opens a
 * verification UI, 2000 accepts the user, and 3048, 3052 and 3049 go to LoginFragment.handleStep
 * with modes 0, 2 and 1. Anything else, including a null reply, is reported as an error. Nothing
 * runs once the fragment is detached; otherwise hideProgress closes every branch.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.R;
import com.dorrevik.widget.gt.GtVerifyHelper;
import com.dorrevik.widget.verify.VerifyDialog;

final class LoginResponseListener implements Response.Listener {
    final LoginFragment fragment;
    private final String account;
    private final String password;

    LoginResponseListener(LoginFragment loginFragment, String userAccount, String userPassword) {
        fragment = loginFragment;
        account = userAccount;
        password = userPassword;
    }

    @Override
    public final void onResponse(Object obj) {
        boolean cancelable = true;
        UserTO result = (UserTO) obj;
        if (fragment.getActivity() != null) {
            if (result != null && result.getMsgCode() == 2001) {
                // further verification is required before the login can complete
                if (result.getVerifyType() == 2) {
                    GtVerifyTO gt = result.getGtVerify();
                    GtVerifyHelper dialog = new GtVerifyHelper(fragment);
                    // A GtVerifyTO success value other than 1 makes the verification
                    // non-cancelable; LoginGtCallback carries the account and password for the
                    // follow-up.
                    if (gt.getSuccess() != 1) {
                        cancelable = false;
                    }
                    dialog.start(fragment.getActivity(), gt.getGt(), gt.getChallenge(), cancelable,
                            new LoginGtCallback(this, account, password));
                } else {
                    // The fragment keeps one VerifyDialog: an existing one is given the new
                    // UserTO, and its listener is set again on each reply.
                    if (fragment.verifyDialog != null) {
                        fragment.verifyDialog.setUser(result);
                    } else {
                        fragment.verifyDialog = new VerifyDialog(fragment.getActivity(), R.style.verify_dialog,
                                result);
                    }
                    fragment.verifyDialog.setListener(new LoginVerifyDismissCallback(this, account, password));
                    fragment.showDialog(fragment.verifyDialog,
                            VerifyDialog.class.getName());
                }
            } else if (result != null && result.getMsgCode() == 2000) {
                fragment.currentUser = result;
                LoginFragment.acceptLogin(fragment, fragment.currentUser, true);
                // The verifyDialog reference is cleared after code 2000, and again in the error
                // branch.
                if (fragment.verifyDialog != null) {
                    fragment.verifyDialog = null;
                }
            } else if (result != null && result.getMsgCode() == 3048) {
                LoginFragment.handleStep(fragment, result, "", 0, true);
            } else if (result != null && result.getMsgCode() == 3052) {
                LoginFragment.handleStep(fragment, result, "", 2, true);
            } else if (result == null || result.getMsgCode() != 3049) {
                if (result == null || TextUtils.isEmpty(result.getMsg())) {
                    fragment.showError(fragment.context.getString(R.string.login_failed));
                } else {
                    fragment.showError(result.getMsg());
                }
                // When set, the global loginListener receives code 2001 with the reply's message,
                // or an empty string when the reply is null.
                if (CallbackHolder.loginListener != null) {
                    CallbackHolder.loginListener.callback(2001, new LoginInfo(result != null ? result.getMsg() : ""));
                }
                if (fragment.verifyDialog != null) {
                    fragment.verifyDialog = null;
                }
            } else {
                LoginFragment.handleStep(fragment, result, "", 1, true);
            }
            fragment.hideProgress();
        }
    }
}
