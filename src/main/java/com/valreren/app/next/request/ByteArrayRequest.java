/*
 * Volley request that hands the raw response body bytes to its listener without decoding them.
 * Each instance has Volley response caching switched off.
 */
package com.valreren.app.next.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom request class to retrieve response without parsing the server response
 */
public class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> successListener;

    public ByteArrayRequest(int method, String url,
                            Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Caching is switched off at construction, so every instance starts with the cache
        // disabled.
        this.setShouldCache(false);
        successListener = listener;
    }

    /**
     * Map of headers to be sent with the request; always empty
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        this.successListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        final Map<String, String> headers = response.headers;

        // The body passes through untouched. Cache metadata is still parsed from the headers and
        // attached, even though this request does not use the cache.
        return Response.success(
                response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
