/*
 * Shared string keys, header values, HTTP status codes and media types for the OAuth2 and API
 * requests; Token uses BEARER to build the Authorization header value.
 */
package com.valreren.app.oauth;

public class OAuthConstants {
	
	/**
	 * Header name, paired with a BEARER or BASIC value such as "Bearer abc" from
	 * Token.getAuthorizationHeaderForAccessToken.
	 */
	public static final String AUTHORIZATION = "Authorization";
	public static final String CLIENT_ID = "client_id";
	public static final String CLIENT_SECRET = "client_secret";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String GRANT_TYPE = "grant_type";
	public static final String SCOPE = "scope";
	public static final String TOKEN_TYPE = "token_type";
	public static final String BEARER = "Bearer";
	public static final String BASIC = "Basic";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String EXPIRES_IN = "expires_in";
	public static final String RESOURCE_SERVER_URL = "resource_server_url";
	public static final String ATTENDEE_ID = "attendee_id";
	public static final String OTHER_SERVICE_TYPE = "type";
	public static final String OTHER_SERVICE_HASH = "hash";
	public static final String GLOBAL_PASSWORD = "application_password";
	public static final String CREDENTIAL_HIDDEN_USERNAME = "ehu";
	public static final String CREDENTIAL_HIDDEN_PASSWORD = "ehp";
	
	/**
	 * Plain int status codes, so comparisons against response codes need no enum or lookup.
	 */
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_OK = 200;
	public static final int HTTP_UNAUTHORIZED = 401;
	
	/**
	 * Media type strings for request Content-Type and Accept values.
	 */
	public static final String JSON_CONTENT = "application/json";
	public static final String XML_CONTENT = "application/xml";
	public static final String URL_ENCODED_CONTENT = "application/x-www-form-urlencoded";
}
