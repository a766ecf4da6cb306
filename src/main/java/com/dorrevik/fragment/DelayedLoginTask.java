/*
 * Holds the fragment and the accepted user; when run, it starts a DelayedCheckRunnable for that
 * user with the flag set to true.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.UserTO;

/** Posted after an accepted login, so that its listener finishes first: runs the user's checks. */
final class DelayedLoginTask implements Runnable {
    final LoginFragment fragment;
    private final UserTO user;

    DelayedLoginTask(LoginFragment loginFragment, UserTO userto) {
        fragment = loginFragment;
        user = userto;
    }

    @Override
    public final void run() {
        new DelayedCheckRunnable(this, true, user).run();
    }
}
