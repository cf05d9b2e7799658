package com.valreren.app.next.documents;

import com.android.volley.Response;
import com.valreren.app.next.request.ByteArrayRequest;

import java.util.Map;

/**
 * Raw-bytes request for a comment's document file, sent with the access token as a Bearer header.
 */
class DocumentFileRequest extends ByteArrayRequest {

    private final String accessToken;

    DocumentFileRequest(int method, String url, Response.Listener<byte[]> listener,
                        Response.ErrorListener errorListener, String accessToken) {
        super(method, url, listener, errorListener);
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }
}
