/*
 * Handles a failed registration request with a bounded retry. The static
 * LoginFragment.registerRetryCount allows three delayed retries through MSG_REGISTER_RETRY before
 * the failure is shown and reported.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestState;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.R;

final class RegisterErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;

    RegisterErrorListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (fragment.getActivity() != null) {
            // retry the request a few times before reporting the failure
            if (LoginFragment.registerRetryCount < 3) {
                RequestState.requesting = false;
                LoginFragment.onRegisterFinished(fragment);
                LoginFragment.registerRetryCount++;
                fragment.handler.sendEmptyMessageDelayed(LoginFragment.MSG_REGISTER_RETRY, 3000);
                return;
            }
            LoginFragment.registerRetryCount = 0;
            fragment.hideProgress();
            fragment.showError(fragment.context.getString(R.string.request_failed));
            if (CallbackHolder.loginListener != null) {
                CallbackHolder.loginListener.callback(2001, new LoginInfo(error != null ? error.getMessage() : ""));
            }
            LoginFragment.onRegisterFinished(fragment);
        }
    }
}
