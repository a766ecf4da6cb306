/*
 * A vertical layout of a message line, a code field and a confirm button; tapping the button hands
 * the field's text, even when empty, to the listener set last.
 */
package com.dorrevik.widget.verify;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows what the server says of the code that it sent, and hands on the code that is typed. */
public class VerifyView extends LinearLayout implements View.OnClickListener {
    public interface OnVerifyListener {
        void onVerify(String result);
    }

    /**
     * Package-visible so VerifyDialog can set its text.
     */
    final TextView messageView;
    private final EditText codeInput;
    private OnVerifyListener listener;

    public VerifyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        messageView = new TextView(context);
        codeInput = new EditText(context);
        codeInput.setHint("验证码");
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(this);
        addView(messageView);
        addView(codeInput);
        addView(confirm);
    }

    public void setListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (listener != null) {
            // Passed as typed, neither trimmed nor checked.
            listener.onVerify(codeInput.getText().toString());
        }
    }
}
