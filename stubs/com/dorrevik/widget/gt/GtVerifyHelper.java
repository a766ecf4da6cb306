package com.dorrevik.widget.gt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * Stand-in for the captcha service's client: a plain dialog, no captcha. Its button solves the
 * challenge with validate(challenge); when it is cancelable, cancelling it answers null.
 */
public final class GtVerifyHelper {
    public interface Callback {
        /** The solved captcha, or null when it was cancelled. */
        void onResult(GtSecondVerifyTO result);
    }

    public GtVerifyHelper(Fragment owner) {
    }

    public void start(Activity activity, String gt, final String challenge, boolean cancelable, final Callback callback) {
        new AlertDialog.Builder(activity).setTitle("安全验证").setMessage(gt).setCancelable(cancelable)
                .setPositiveButton("验证", (dialog, which) -> callback.onResult(new GtSecondVerifyTO(challenge, validate(challenge))))
                .setOnCancelListener(dialog -> callback.onResult(null)).show();
    }

    /** The result that the captcha service gives for a solved challenge. */
    public static String validate(String challenge) {
        return Integer.toHexString(("solved:" + challenge).hashCode());
    }
}
