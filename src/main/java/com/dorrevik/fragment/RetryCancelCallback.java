/*
 * When the verification dialog of a login is cancelled, puts the login fragment back into its
 * current login mode, which shows the form again.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

/** The code dialog of a login was cancelled: the form shows again (an automatic login hid it). */
final class RetryCancelCallback implements DialogInterface.OnCancelListener {
    final LoginResponseWithRetryListener listener;

    RetryCancelCallback(LoginResponseWithRetryListener lrwrl) {
        listener = lrwrl;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        listener.fragment.updateMode(listener.fragment.loginMode);
    }
}
