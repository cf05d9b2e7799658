/*
 * Volley POST to the API base URL plus /oauth/v2/token that exchanges an SSO auth token for an
 * OAuth token. The form fields are built once in the constructor: the fixed grant type, the client
 * id and secret from the private app config, and the auth token. getParams returns them, and
 * Volley encodes them as the request body.
 */
package com.valreren.app.next.sso;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.valreren.app.application.ValrerenContext;

import java.util.HashMap;
import java.util.Map;

public class TokenRequest extends StringRequest {

    private Map<String, String> params;

    public TokenRequest(String apiUrl, String authToken, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(Method.POST, apiUrl.concat("/oauth/v2/token"), listener, errorListener);
        params = new HashMap<>();
        params.put("grant_type", "http://sso-grants.example/grants/sso");
        params.put("client_id", getClientId2());
        params.put("client_secret", getClientSecret2());
        params.put("auth_token", authToken);
    }

    private String getClientId2(){
        return ValrerenContext.getInstance().getPrivateAppConfig().getClientId();
    }

    private String getClientSecret2(){
        return ValrerenContext.getInstance().getPrivateAppConfig().getClientSecret();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
