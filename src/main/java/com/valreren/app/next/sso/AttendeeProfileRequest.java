/*
 * Volley string request that POSTs an access token as the form field access_token to the API base
 * URL plus /api/attendee/profile, and hands the response body to the given listener.
 */
package com.valreren.app.next.sso;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AttendeeProfileRequest extends StringRequest {

    private Map<String, String> params;

    public AttendeeProfileRequest(String apiUrl, String access_token, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(Method.POST, apiUrl.concat("/api/attendee/profile"), listener, errorListener);
        params = new HashMap<>();
        params.put("access_token", access_token);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
