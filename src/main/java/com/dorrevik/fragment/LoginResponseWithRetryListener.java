/*
 * Handles the reply to a login that may be a retry. It first cancels the queued MSG_LOGIN_TIMEOUT
 * message and hides whichever progress view matches retry. Then, only if the static
 * LoginFragment.loginInProgress is still true, it acts on the message code much as the plain login
 * listener does, and finally clears loginInProgress and calls onLoginFinished. A reply that
 * arrives when loginInProgress is false changes nothing beyond the timeout, progress and password
 * steps. A code entered in the VerifyDialog is sent back through VerifyDismissCallbackWithRetry to
 * LoginFragment.resendLogin.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.R;
import com.dorrevik.widget.gt.GtVerifyHelper;
import com.dorrevik.widget.verify.VerifyDialog;

final class LoginResponseWithRetryListener implements Response.Listener {
    final LoginFragment fragment;
    /**
     * autoLogin is set to false in the only constructor, so a user accepted on code 2000 is marked
     * with setAutoLogin(false).
     */
    private final boolean autoLogin;
    private final String password;
    private final boolean retry;

    LoginResponseWithRetryListener(LoginFragment loginFragment, boolean retryLogin, String userPassword) {
        fragment = loginFragment;
        retry = retryLogin;
        password = userPassword;
        autoLogin = false;
    }

    @Override
    public final void onResponse(Object obj) {
        boolean cancelable = true;
        UserTO result = (UserTO) obj;
        if (fragment.getActivity() != null) {
            // Removing the queued message keeps MSG_LOGIN_TIMEOUT from being handled after this
            // reply has arrived.
            fragment.handler.removeMessages(LoginFragment.MSG_LOGIN_TIMEOUT);
            if (retry) {
                fragment.hideAutoLoginProgress();
            } else {
                fragment.hideProgress();
            }
            // An empty or null password puts defaultPassword back into the password view.
            if (TextUtils.isEmpty(password)) {
                fragment.passwordView.setText(fragment.defaultPassword);
            }
            // loginInProgress is static on LoginFragment, so every instance shares it; it is reset
            // to false at the end of this block.
            if (LoginFragment.loginInProgress) {
                if (result != null && result.getMsgCode() == 2001) {
                    // further verification is required before the login can complete
                    if (result.getVerifyType() == 2) {
                        GtVerifyTO gt = result.getGtVerify();
                        GtVerifyHelper dialog = new GtVerifyHelper(fragment);
                        if (gt.getSuccess() != 1) {
                            cancelable = false;
                        }
                        dialog.start(fragment.getActivity(), gt.getGt(), gt.getChallenge(), cancelable,
                                new RetryGtCallback(this, retry));
                    } else {
                        if (fragment.verifyDialog != null) {
                            fragment.verifyDialog.setUser(result);
                        } else {
                            fragment.verifyDialog = new VerifyDialog(fragment.getActivity(), R.style.verify_dialog,
                                    result);
                        }
                        fragment.verifyDialog.setListener(new VerifyDismissCallbackWithRetry(this));
                        fragment.showDialogWithCancel(fragment.verifyDialog,
                                VerifyDialog.class.getName(), new RetryCancelCallback(this));
                    }
                } else if (result != null && result.getMsgCode() == 2000) {
                    fragment.currentUser = result;
                    fragment.currentUser.setAutoLogin(autoLogin);
                    LoginFragment.acceptLogin(fragment, fragment.currentUser, true);
                    if (fragment.verifyDialog != null) {
                        fragment.verifyDialog = null;
                    }
                } else if (result != null && result.getMsgCode() == 3048) {
                    LoginFragment.handleStep(fragment, result, "", 0, true);
                } else if (result != null && result.getMsgCode() == 3052) {
                    LoginFragment.handleStep(fragment, result, "", 2, true);
                } else if (result != null && result.getMsgCode() == 3049) {
                    // Only code 3049 passes the password on to handleStep.
                    LoginFragment.handleStep(fragment, result, password, 1, true);
                } else {
                    // Any other code, or a null reply, resets the form: it clears the password,
                    // drops pendingUser, shows the register and login layouts again and reapplies
                    // loginMode.
                    String msg;
                    if (result == null || TextUtils.isEmpty(result.getMsg())) {
                        fragment.showError(fragment.context.getString(R.string.login_failed));
                    } else {
                        fragment.showError(result.getMsg());
                    }
                    fragment.passwordView.setText("");
                    fragment.pendingUser = null;
                    fragment.registerLayout.setVisibility(View.VISIBLE);
                    fragment.updateMode(fragment.loginMode);
                    fragment.loginLayout.setVisibility(View.VISIBLE);
                    // The listener receives code 2001 with the reply's message, which may itself
                    // be null, or a fixed fallback text when the reply is null.
                    if (CallbackHolder.loginListener != null) {
                        if (result != null) {
                            msg = result.getMsg();
                        } else {
                            msg = "未知错误";
                        }
                        CallbackHolder.loginListener.callback(2001, new LoginInfo(msg));
                    }
                    if (fragment.verifyDialog != null) {
                        fragment.verifyDialog = null;
                    }
                }
                LoginFragment.loginInProgress = false;
                fragment.onLoginFinished();
            }
        }
    }
}
