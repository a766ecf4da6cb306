/*
 * Adapts Volley's Request so that the response body is decoded as JSON into a class the caller
 * chooses, using the shared Gson from Util. Volley calls parseNetworkResponse off the main thread.
 * It then calls deliverResponse on the main thread with the parsed object, and that object goes to
 * the listener. Failures go to the error listener given to the super constructor.
 */
package com.dorrevik.data.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorrevik.util.Util;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A request whose JSON answer is read into an object of the given class. */
public class ObjectRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Class<T> type;

    public ObjectRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
            Map<String, String> params, Class<T> type) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.type = type;
    }

    @Override
    protected Map<String, String> getParams() {
        // Form parameters for the body; the login screen passes null, so its values travel only in
        // the URL query.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always read as UTF-8, whatever charset the headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(Util.GSON.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
