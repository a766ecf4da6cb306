/*
 * Puts a VerifyView in a themed dialog, shows the user's message in it and passes a listener on to
 * the view, which reports the typed code.
 */
package com.dorrevik.widget.verify;

import android.app.Dialog;
import android.content.Context;

import com.dorrevik.data.to.UserTO;

/** Asks for the verification code that the server sent to the user. */
public class VerifyDialog extends Dialog {
    private final VerifyView verifyView;

    public VerifyDialog(Context context, int theme, UserTO user) {
        super(context, theme);
        verifyView = new VerifyView(context);
        setContentView(verifyView);
        setUser(user);
    }

    /**
     * Can be called again to replace the message.
     */
    public void setUser(UserTO user) {
        verifyView.messageView.setText(user.getMsg());
    }

    public void setListener(VerifyView.OnVerifyListener listener) {
        verifyView.setListener(listener);
    }
}
