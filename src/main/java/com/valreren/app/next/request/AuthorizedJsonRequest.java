/*
 * Volley request that sends a bearer token and decodes every response body as a StatusResponse.
 * The result is handed to an optional listener on delivery.
 */
package com.valreren.app.next.request;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valreren.app.next.response.ResponseInterface;
import com.valreren.app.next.response.StatusResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AuthorizedJsonRequest extends Request<ResponseInterface> {
    /**
     * Monitor held while reading the listener in deliverResponse.
     */
    private final Object lock = new Object();

    @GuardedBy("mLock")
    @Nullable
    private final Response.Listener<ResponseInterface> listener;

    private final String token;

    public AuthorizedJsonRequest(int method, String url, String token,
                                 Response.Listener<ResponseInterface> listener,
                                 @Nullable Response.ErrorListener errorListener) {

        super(method, url, errorListener);
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(ResponseInterface response) {
        // The listener is copied under the lock and called outside it, so the callback never runs
        // while the lock is held. A null listener means the response is dropped.
        Response.Listener<ResponseInterface> listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Every request carries the header value "Bearer " followed by the token. A null token is
        // sent as the literal text null, because that is how string concatenation renders it.
        headers.put("Authorization", "Bearer " + this.token);
        return headers;
    }

    @Override
    protected Response<ResponseInterface> parseNetworkResponse(NetworkResponse response) {
        StatusResponse statusResponse;
        try {
            // The body is decoded with the charset named in Content-Type, or Volley's default when
            // none is given. If that charset is unsupported, the platform default charset is used
            // instead.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            statusResponse = new Gson().fromJson(jsonString, StatusResponse.class);
        } catch (UnsupportedEncodingException e) {
            statusResponse = new Gson().fromJson(new String(response.data), StatusResponse.class);
        }

        // Whatever status the decoded StatusResponse holds, the request completes through the
        // success path with cache headers attached.
        return Response.success(statusResponse, HttpHeaderParser.parseCacheHeaders(response));
    }
}
