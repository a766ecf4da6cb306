/*
 * Picks one SDK screen from the extras of the launching intent, adds it over the whole window and
 * lets it intercept the Back key.
 */
package com.dorrevik;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorrevik.fragment.BaseFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.MessageFragment;
import com.dorrevik.fragment.PaymentFragment;

/**
 * Hosts the screen that the intent asks for: the message list for a CenterMessageTO, the payment
 * page for pay data, else the login.
 */
public class SdkActivity extends FragmentActivity {
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message key is tested first, so an intent carrying both extras opens the message
        // list; an intent with neither extra falls through to the login screen.
        if (getIntent().hasExtra(MessageFragment.MESSAGE_TYPE_KEY)) {
            fragment = new MessageFragment();
        } else if (getIntent().hasExtra(PaymentFragment.PAY_DATA_KEY)) {
            fragment = new PaymentFragment();
        } else {
            fragment = new LoginFragment();
        }
        // The fragment fills android.R.id.content, so no layout file is needed for the activity
        // itself.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment first; the activity's own handling, which usually closes it,
        // runs only when the fragment returns false.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
