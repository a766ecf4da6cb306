/*
 * Lazily creates one queue on the first send, from the application context so that no activity is
 * held, and adds each request to it.
 */
package com.dorrevik.data.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Sends the SDK's requests through one Volley queue. */
public final class RequestSender {
    private static RequestQueue queue;

    private RequestSender() {
    }

    /**
     * synchronized so that two first calls from different threads cannot build two queues.
     */
    public static synchronized void send(Context context, Request<?> request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
