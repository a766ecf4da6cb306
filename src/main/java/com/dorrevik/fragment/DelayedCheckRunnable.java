/*
 * Runs a validity check for a user. Then, as long as the fragment is attached, it always posts a
 * DelayedLoginRunnable on the fragment's handler, either at once or after 30000 ms.
 */
package com.dorrevik.fragment;

import android.support.v4.app.FragmentActivity;

import com.dorrevik.data.to.UserTO;

final class DelayedCheckRunnable implements Runnable {
    final DelayedLoginTask task;
    private final boolean loggedIn;
    private final UserTO user;

    DelayedCheckRunnable(DelayedLoginTask delayedLoginTask, boolean flag, UserTO userto) {
        task = delayedLoginTask;
        loggedIn = flag;
        user = userto;
    }

    @Override
    public final void run() {
        int time = 0;
        if (task.fragment.getActivity() != null) {
            FragmentActivity activity = task.fragment.getActivity();
            // isInvalid runs only when loggedIn. isExpired runs only when isInvalid
            // returned false.
            boolean invalid = loggedIn ?
                    LoginFragment.isInvalid(task.fragment, user) : false;
            boolean expired = !invalid ? LoginFragment.isExpired(task.fragment,
                    user) : false;
            // When both checks are false, completeLogin runs now and the follow-up is posted with
            // delay 0. Example: loggedIn false skips isInvalid, so invalid is false; if isExpired
            // then returns true, completeLogin is skipped and the post waits 30000 ms.
            if (!invalid && !expired) {
                task.fragment.completeLogin();
            } else {
                // give the user time before continuing
                time = 30000;
            }
            task.fragment.handler.postDelayed(new DelayedLoginRunnable(this, activity, user), time);
        }
    }
}
