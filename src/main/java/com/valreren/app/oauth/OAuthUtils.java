/*
 * Performs the OAuth 2 HTTP calls with the Apache HttpClient: token requests, for the first grant
 * and for a refresh, post form pairs to the configured token endpoint and turn the JSON answer
 * into a Token, while the resource methods add the bearer header and call the client's site plus a
 * path. Every call goes through execute, which opens a fresh client with fixed timeouts, returns
 * the body only for status 200 and maps other statuses to exception types.
 */
package com.valreren.app.oauth;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Token requests to the site's token endpoint and bearer-authorized calls to site + path. Network
 * errors (IOException) and ApiException subclasses leave these methods undeclared, as in
 * Token.postResource, so ApiTask can tell them apart.
 */
public class OAuthUtils {

    /**
     * Used for both the connection timeout and the socket read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Form-encoded token request with the grant of the config; values left null are not sent.
     */
    @SneakyThrows
    public static Token getAccessToken(OAuth2Config config) {
        // The order of the pairs follows these calls; e.g. a config whose scope and attendee id
        // are null sends neither key.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, OAuthConstants.GRANT_TYPE, config.getGrantType());
        add(params, OAuthConstants.CLIENT_ID, config.getClientId());
        add(params, OAuthConstants.CLIENT_SECRET, config.getClientSecret());
        add(params, OAuthConstants.USERNAME, config.getUsername());
        add(params, OAuthConstants.PASSWORD, config.getPassword());
        add(params, OAuthConstants.SCOPE, config.getScope());
        add(params, OAuthConstants.GLOBAL_PASSWORD, config.getGlobalPassword());
        add(params, OAuthConstants.ATTENDEE_ID, config.getAttendeeId());
        add(params, OAuthConstants.OTHER_SERVICE_TYPE, config.getOtherServiceType());
        add(params, OAuthConstants.OTHER_SERVICE_HASH, config.getOtherServiceHash());
        return requestToken(config.getTokenEndPointUrl(), params);
    }

    /**
     * Posts a refresh_token grant with the stored refresh token and client credentials; a null
     * refresh token is left out, and a refused answer throws RetrieveAccessTokenException like the
     * first grant.
     */
    @SneakyThrows
    public static Token refreshAccessToken(Token token, OAuth2Config config) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, OAuthConstants.GRANT_TYPE, OAuthConstants.REFRESH_TOKEN);
        add(params, OAuthConstants.REFRESH_TOKEN, token.getRefreshToken());
        add(params, OAuthConstants.CLIENT_ID, config.getClientId());
        add(params, OAuthConstants.CLIENT_SECRET, config.getClientSecret());
        add(params, OAuthConstants.GLOBAL_PASSWORD, config.getGlobalPassword());
        return requestToken(config.getTokenEndPointUrl(), params);
    }

    @SneakyThrows
    public static String getProtectedResource(OAuth2Client client, Token token, String path) {
        // The URL is plain concatenation with no slash added, so site and path must agree on the
        // separator between them.
        HttpGet get = new HttpGet(client.getSite() + path);
        get.addHeader(OAuthConstants.AUTHORIZATION, Token.getAuthorizationHeaderForAccessToken(token.getAccessToken()));
        return execute(get, false);
    }

    /**
     * Posts the pairs form-encoded to site + path and returns the body of an HTTP 200 answer;
     * contentType and acceptType, when given, are sent as the Content-Type and Accept headers.
     */
    @SneakyThrows
    public static String getProtectedPostResource(OAuth2Client client, Token token, String path, List<NameValuePair> nameValuePairs, ApiTaskListener listener, String contentType, String acceptType) {
        HttpPost post = new HttpPost(client.getSite() + path);
        post.addHeader(OAuthConstants.AUTHORIZATION, Token.getAuthorizationHeaderForAccessToken(token.getAccessToken()));
        // setHeader replaces any earlier Content-Type on the request; the body stays URL-encoded
        // form data whatever type is named here.
        post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        if (acceptType != null) {
            post.setHeader("Accept", acceptType);
        }
        return execute(post, false);
    }

    /**
     * Like getProtectedPostResource, with the JSON body decoded by Gson into a Map (numbers as
     * Double, objects as LinkedTreeMap).
     */
    public static Map getProtectedPostResource2(OAuth2Client client, Token token, String path, List<NameValuePair> nameValuePairs, ApiTaskListener listener, String contentType) {
        String body = getProtectedPostResource(client, token, path, nameValuePairs, listener, contentType, null);
        // A response without an entity gives a null body, which Gson turns into a null map.
        return new Gson().fromJson(body, Map.class);
    }

    /**
     * Skipping nulls keeps optional config values out of the form.
     */
    private static void add(List<NameValuePair> params, String key, String value) {
        if (value != null) {
            params.add(new BasicNameValuePair(key, value));
        }
    }

    private static Token requestToken(String url, List<NameValuePair> params) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        // Passes true so a non-200 answer becomes RetrieveAccessTokenException.
        JSONObject json = new JSONObject(execute(post, true));
        // expires_in and access_token are required, since JSONObject throws when either is
        // missing; token_type and refresh_token become null when absent or JSON null, as isNull is
        // true in both cases.
        return new Token(json.getLong(OAuthConstants.EXPIRES_IN),
                json.isNull(OAuthConstants.TOKEN_TYPE) ? null : json.getString(OAuthConstants.TOKEN_TYPE),
                json.isNull(OAuthConstants.REFRESH_TOKEN) ? null : json.getString(OAuthConstants.REFRESH_TOKEN),
                json.getString(OAuthConstants.ACCESS_TOKEN));
    }

    /**
     * A refused token request gives RetrieveAccessTokenException; a resource call answered 401 or
     * 403 gives NotAuthorizedException, any other status than 200 a plain ApiException.
     */
    private static String execute(HttpUriRequest request, boolean tokenRequest) throws Exception {
        // A new client per call, shut down in finally, so its connections are released whether the
        // call returns or throws.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);

        try {
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            // The body is read fully before the status check; for a non-200 answer it is dropped
            // and the exception carries only the code and path.
            String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
            if (code == OAuthConstants.HTTP_OK) {
                return body;
            }
            String message = "HTTP " + code + " " + request.getURI().getPath();
            // The token-request test runs before the status test, so a 401 from the token endpoint
            // gives RetrieveAccessTokenException, while the same 401 on a resource path such as
            // /me gives NotAuthorizedException with message "HTTP 401 /me".
            if (tokenRequest) {
                throw new RetrieveAccessTokenException(message);
            }
            if (code == OAuthConstants.HTTP_UNAUTHORIZED || code == OAuthConstants.HTTP_FORBIDDEN) {
                throw new NotAuthorizedException(message);
            }
            throw new ApiException(message);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
