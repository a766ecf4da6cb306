package com.dorrevik.fragment;

import com.dorrevik.CallbackListener;

final class FragmentCallbackListener implements CallbackListener {
    final LoginFragment fragment;

    FragmentCallbackListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    /**
     * Both code and data are ignored. Any callback just triggers confirmStep.
     */
    @Override
    public final void callback(int code, Object data) {
        LoginFragment.confirmStep(fragment);
    }
}
