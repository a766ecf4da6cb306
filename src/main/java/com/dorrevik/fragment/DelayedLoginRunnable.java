/*
 * Sends the game a LoginInfo with the user's token under code 2000, through the static
 * loginListener of CallbackHolder, and then finishes the hosting activity.
 */
package com.dorrevik.fragment;

import android.support.v4.app.FragmentActivity;

import com.dorrevik.LoginInfo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;

/** Tells the game that the user has logged in (2000, with the token) and closes the screen. */
final class DelayedLoginRunnable implements Runnable {
    final DelayedCheckRunnable check;
    private final FragmentActivity activity;
    private final UserTO user;

    DelayedLoginRunnable(DelayedCheckRunnable delayedCheckRunnable, FragmentActivity fragmentActivity, UserTO userto) {
        check = delayedCheckRunnable;
        activity = fragmentActivity;
        user = userto;
    }

    @Override
    public final void run() {
        // With no listener registered, the result is dropped, but the screen still closes.
        if (CallbackHolder.loginListener != null) {
            CallbackHolder.loginListener.callback(2000, new LoginInfo(user.getToken()));
        }
        // finish runs last, so the game hears of the login before the activity goes away.
        activity.finish();
    }
}
