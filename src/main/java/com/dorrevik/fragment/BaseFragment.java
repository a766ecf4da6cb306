/*
 * The base of every SDK screen: it keeps the attaching activity as its context, and SdkActivity
 * asks it about Back before closing.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/** A screen of the SDK: it keeps its context and may take the Back key. */
public class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /** Returns true when the fragment has handled Back. */
    public boolean onBackPressed() {
        // By default Back is not consumed, so the activity handles it.
        return false;
    }
}
