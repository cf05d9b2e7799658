/*
 * Holds an OAuth2 access token with its refresh token, type and lifetime, and computes an absolute
 * expiry so callers such as OAuth2Client can test isExpired before reuse. serialize and create
 * turn it to and from JSON with Gson for storage. The postResource and getResource methods pass
 * the token to OAuthUtils for authenticated requests; postResource also checks the response
 * envelope's status code and throws ApiException when it is not 200.
 */
package com.valreren.app.oauth;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Token {
	private final Long expiresIn;
	private final String tokenType;
	private final String refreshToken;
	private final String accessToken;
	/**
	 * Epoch milliseconds when the token lapses; set in the constructor, or read straight from the
	 * JSON when create builds the object, since Gson fills fields without running this
	 * constructor.
	 */
	private final Long expiresAt;

	/**
	 * @param refreshToken
	 * @param expiresIn
	 * @param tokenType
	 * @param accessToken
	 */
	public Token(Long expiresIn, String tokenType, String refreshToken, String accessToken) {
		// expiresIn is in seconds and must be non-null because it is unboxed; 3600 gives an expiry
		// 3,600,000 ms after now, so isExpired turns true after 3,540,000 ms.
		this.expiresIn = expiresIn;
		this.tokenType = tokenType;
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
		// Set the expiresAt to current time plus the expiration
		this.expiresAt = (expiresIn * 1000) + System.currentTimeMillis();
	}
	
	public static Token create(String json) {
		Token tok= null;
		Gson gs= new Gson();
		tok= gs.fromJson(json, Token.class);
		return tok;
	}

	public static String getAuthorizationHeaderForAccessToken(final String accessToken) {
		return OAuthConstants.BEARER + " " + accessToken;
	}
	
	private void throwErrorByCode(Integer code, String message, Boolean b) throws ApiException {
		throw new ApiException(message, b);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @return the expiresAt
	 */
	public Long getExpiresAt() {
		return expiresAt;
	}

	/**
	 * @return the expiresIn
	 */
	public Long getExpiresIn() {
		return expiresIn;
	}

	/**
	 * @return the refreshToken
	 */
	public String getRefreshToken() {
		return refreshToken;
	}
	
	public String getResource(OAuth2Client oauth2Client, Token token, String resourceURL) {
		return OAuthUtils.getProtectedResource(oauth2Client, token, resourceURL);
	}

	/**
	 * @return the tokenType
	 */
	public String getTokenType() {
		return tokenType;
	}
	
	public boolean isExpired() {
		// Treat the token as expired one minute early to be on the safe side
		return System.currentTimeMillis() >= getExpiresAt() - (60 * 1000);
	}

	public String postResource(OAuth2Client oauth2Client, Token token, String resourceURL, List<NameValuePair> nameValuePairs) {
		return postResource(oauth2Client, token, resourceURL, nameValuePairs, null, null, null);
	}

	public Map postResource2(OAuth2Client oauth2Client, Token token, String resourceURL, List<NameValuePair> nameValuePairs) {
		return postResource2(oauth2Client, token, resourceURL, nameValuePairs, null, null);
	}
	
	public String serialize() {
		Gson s = new Gson();
		return s.toJson(this);
	}
	
	public String postResource(OAuth2Client oauth2Client, Token token, String resourceURL, List<NameValuePair> nameValuePairs, ApiTaskListener listener, String contentType, String acceptType) {
		try {
			String response = OAuthUtils.getProtectedPostResource(oauth2Client, token, resourceURL, nameValuePairs, listener, contentType, acceptType);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				JSONObject statusObject = (JSONObject) jsonObject.get("status");
				Integer code = (Integer) statusObject.get("code");
				// org.json returns small integers as Integer, so the cast holds for numeric codes;
				// any code other than 200 ends in an ApiException.
				if (code != 200) {
					// A missing or null message becomes the word "error" with flag false; a server
					// message is kept with flag true, so code 404 with "Not found" throws
					// ApiException("Not found", true).
					String message = statusObject.isNull("message") ? null : (String) statusObject.get("message");
					Boolean b = false;
					if (message == null) {
						message = "error";
					}
					else
						b = true;
					throwErrorByCode(code, message, b);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ApiException("error al procesar la respuesta");
			}
			return response;
		} catch (Throwable t) {
			// The catch sends ApiException and any other throwable on unchanged through rethrow,
			// which lets checked exceptions leave a method that declares none.
			throw rethrow(t);
		}
	}
	
	public Map postResource2(OAuth2Client oauth2Client, Token token, String resourceURL, List<NameValuePair> nameValuePairs, ApiTaskListener listener, String contentType) {
		 return OAuthUtils.getProtectedPostResource2(oauth2Client, token, resourceURL, nameValuePairs, listener, contentType);
	}

	// Rethrows checked exceptions such as ApiException without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
