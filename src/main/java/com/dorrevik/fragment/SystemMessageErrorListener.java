/*
 * On any Volley error of the system message request, posts a LocalCacheLoader to the message
 * fragment's UI handler, so the saved messages are loaded on that handler's thread.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed system message request shows the messages saved for the type. */
final class SystemMessageErrorListener implements Response.ErrorListener {
    final MessageFragment fragment;

    SystemMessageErrorListener(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.uiHandler.post(new LocalCacheLoader(this));
    }
}
