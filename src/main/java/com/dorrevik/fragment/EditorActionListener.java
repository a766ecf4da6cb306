/*
 * Starts a login from the keyboard. When the input method reports the Done action, it hides the
 * soft keyboard and calls LoginFragment.startLogin with false.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment fragment;

    EditorActionListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Only IME_ACTION_DONE is handled, and it is consumed by returning true. Any other action
        // returns false so the view applies its default handling; the KeyEvent is not read.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden before startLogin is called with false.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            LoginFragment.startLogin(fragment, false);
            result = true;
        }
        return result;
    }
}
