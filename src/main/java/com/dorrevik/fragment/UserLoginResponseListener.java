/*
 * Turns the registration reply into UI actions on LoginFragment. A null reply shows
 * request_failed. Code 2001 starts a verification step whose callbacks, such as
 * VerifyDismissCallback, resend the registration. Codes 3048, 3052 and 3049 hand off to handleStep
 * with an empty password. Any other code shows the reply's message, or request_failed when that
 * message is empty.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.gt.GtVerifyHelper;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * Handles the registration response. Once the fragment is detached, nothing runs. Otherwise every
 * branch ends by hiding progress and calling onRegisterFinished.
 */
final class UserLoginResponseListener implements Response.Listener {
    /**
     * VerifyDismissCallback reaches the fragment through this field.
     */
    final LoginFragment fragment;

    UserLoginResponseListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final void onResponse(Object obj) {
        boolean cancelable = true;
        UserTO result = (UserTO) obj;
        if (fragment.getActivity() != null) {
            if (result == null) {
                fragment.showError(fragment.context.getString(R.string.request_failed));
            } else if (result.getMsgCode() == 2000) {
                Util.showToast(fragment.getActivity(), fragment.context.getString(R.string.register_success));
                fragment.currentUser = result;
                fragment.currentUser.setAccount(fragment.accountInput.getText().toString());
                fragment.userNameView.setText(fragment.currentUser.getUserName());
                fragment.passwordView.setText(fragment.currentUser.getPassword());
                LoginFragment.acceptLogin(fragment, fragment.currentUser, true);
            } else if (result.getMsgCode() == 2001) {
                // further verification is required before the request can complete
                if (result.getVerifyType() == 2) {
                    GtVerifyTO gt = result.getGtVerify();
                    GtVerifyHelper dialog = new GtVerifyHelper(fragment);
                    // A GtVerifyTO success value other than 1 makes the verification
                    // non-cancelable.
                    if (gt.getSuccess() != 1) {
                        cancelable = false;
                    }
                    dialog.start(fragment.getActivity(), gt.getGt(), gt.getChallenge(), cancelable,
                            new GtVerifyCallback(this));
                } else {
                    // An existing VerifyDialog is given the new UserTO. Its listener is set to
                    // VerifyDismissCallback each time, so the entered code goes to
                    // resendRegistration.
                    if (fragment.verifyDialog != null) {
                        fragment.verifyDialog.setUser(result);
                    } else {
                        fragment.verifyDialog = new VerifyDialog(fragment.getActivity(), R.style.verify_dialog,
                                result);
                    }
                    fragment.verifyDialog.setListener(new VerifyDismissCallback(this));
                    fragment.showDialog(fragment.verifyDialog,
                            VerifyDialog.class.getName());
                }
            } else if (result.getMsgCode() == 3048) {
                // Codes 3048, 3052 and 3049 map to modes 0, 2 and 1 of handleStep.
                LoginFragment.handleStep(fragment, result, "", 0, true);
            } else if (result.getMsgCode() == 3052) {
                LoginFragment.handleStep(fragment, result, "", 2, true);
            } else if (result.getMsgCode() == 3049) {
                LoginFragment.handleStep(fragment, result, "", 1, true);
            } else {
                // The reply's message is shown when it is non-empty; otherwise request_failed is
                // shown.
                String error;
                String msg = result.getMsg();
                if (TextUtils.isEmpty(msg)) {
                    error = fragment.context.getString(R.string.request_failed);
                } else {
                    error = msg;
                }
                fragment.showError(error);
            }
            fragment.hideProgress();
            LoginFragment.onRegisterFinished(fragment);
        }
    }
}
