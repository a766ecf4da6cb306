/*
 * Builds a dialog in code with the given message and one button that runs the caller's recheck
 * listener; refresh adds a count of rechecks to the message.
 */
package com.dorrevik.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tells the user to wait (the server's answer 3052), with a button that asks the server again. */
public class WaitDialog extends Dialog {
    /**
     * Kept unchanged so each refresh rebuilds the text instead of stacking suffixes.
     */
    private final String message;
    private final TextView messageView;
    private int checks;

    public WaitDialog(Context context, String message, View.OnClickListener recheck) {
        super(context);
        this.message = message;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        messageView.setText(message);
        Button button = new Button(context);
        button.setText("重新检查");
        button.setOnClickListener(recheck);
        layout.addView(messageView);
        layout.addView(button);
        setContentView(layout);
    }

    /** The server still says wait: shows how often it has been asked. */
    public void refresh() {
        // The count goes up before use: the first refresh shows the message followed by (1), the
        // second by (2).
        messageView.setText(message + " (" + ++checks + ")");
    }
}
