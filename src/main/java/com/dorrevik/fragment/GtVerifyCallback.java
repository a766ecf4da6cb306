/*
 * Receives the captcha helper's result for a registration. When the result is not null, it posts a
 * SecondVerifyRunnable on the login screen's handler, so the new request starts from that
 * handler's queue. A null result sends nothing.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GtVerifyHelper;

/** A solved captcha sends the registration again with it. */
final class GtVerifyCallback implements GtVerifyHelper.Callback {
    final UserLoginResponseListener listener;

    GtVerifyCallback(UserLoginResponseListener ulrl) {
        listener = ulrl;
    }

    @Override
    public final void onResult(GtSecondVerifyTO result) {
        if (result != null) {
            listener.fragment.handler.post(new SecondVerifyRunnable(this, result));
        }
    }
}
