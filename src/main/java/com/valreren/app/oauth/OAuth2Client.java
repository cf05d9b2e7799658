/*
 * Obtains OAuth2 access tokens for the app, reusing the token cached by the ApiManager and asking
 * OAuthUtils for a new one only when that token is missing or expired. getGlobalAccessToken picks
 * the flow: an external logged user goes through getAccessTokenForExternalUser, another logged
 * user through the password grant, and no user through the client-credentials grant. Every flow
 * calls checkConnection before reading the cache and saves any newly fetched token back, so later
 * calls reuse it. The password, client-credentials and external service flows share one cache
 * slot, while external users without a service type use a slot keyed by the active app.
 */
package com.valreren.app.oauth;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.model.User;

public class OAuth2Client {

	protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

	private final String username;
	private final String password;
	private final String clientId;
	private final String clientSecret;
	private final String site;
	private final String globalPassword;

	public OAuth2Client(String username, String password, String clientId,
			String clientSecret, String site, String globalPassword) {

		this.username = username;
		this.password = password;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.site = site;
		this.globalPassword = globalPassword;

	}

	public Token getAccessToken() {
		ApiManager apiManager = ValrerenContext.getInstance().getApiManager();
		apiManager.checkConnection();
		Token token = apiManager.getToken();
		// The cached token is replaced when it is absent or inside the one-minute margin of
		// Token.isExpired; the new one is requested with the password grant from the stored
		// credentials.
		if (token == null || token.isExpired()) {
			token = OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder(
					username, password, clientId, clientSecret, site,
					globalPassword).grantType("password").build());
			apiManager.saveToken(token);
		}
		return token;
	}

	public Token getAccessTokenForExternalUser(User user) {
		ApiManager apiManager = ValrerenContext.getInstance().getApiManager();
		apiManager.checkConnection();
		
		// Without an external service type the token lives in the per-app slot and is only
		// refreshed here, never created: a null cached token makes this method return null.
		if (user.getAttendee().getOtherServiceExternalType()==null){
			Token token = apiManager._getToken(valrerenContext.appActive());
			if (token == null){
				return null;
			}
			if (token.isExpired()) {
				token = OAuthUtils.refreshAccessToken(token,new OAuth2Config.OAuth2ConfigBuilder("username", "password", clientId, clientSecret, site, globalPassword, user.getAttendee().id, null, null).build());
				apiManager._saveToken(valrerenContext.appActive(), token);
			}
			return token;
		}
		else{
			Token token = apiManager.getToken();
			if (token == null || token.isExpired()) {
				// Users tied to an external service get a new token through a custom grant type
				// that sends the attendee id, service type and service hash.
				token = OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder("username", "password", clientId, clientSecret, site, globalPassword,user.getAttendee().id, user.getAttendee().getOtherServiceExternalType(), user.getAttendee().getOtherServiceHash()).grantType("http://valreren.com/grants/other_service").build());
				apiManager.saveToken(token);
			}
			return token;
		}

	}
	
	public Token getClientCredentialsAccessToken() {
		ApiManager apiManager = valrerenContext.getApiManager();
		apiManager.checkConnection();
		Token token = apiManager.getToken();
		if (token == null || token.isExpired()) {
			token = OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder(
					"username", "password", clientId, clientSecret, site,
					globalPassword).grantType("client_credentials").build());
			apiManager.saveToken(token);
		}
		return token;
	}

	/**
	 * @return the clientId
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * @return the clientSecret
	 */
	public String getClientSecret() {
		return clientSecret;
	}

	public Token getGlobalAccessToken() {
		Token token;
		if (valrerenContext.getApiManager().isUserLogged()) {
			if (valrerenContext.getUserManager().getUser().getAttendee().isExternal)
				token = getAccessTokenForExternalUser(valrerenContext.getUserManager().getUser());
			else
				token = getAccessToken();
		} else {
			token = getClientCredentialsAccessToken();
		}
		return token;
	}

	/**
	 * @return the globalPassword
	 */
	public String getGlobalPassword() {
		return globalPassword;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the site
	 */
	public String getSite() {
		return site;
	}

	/**
	 * @return the userName
	 */
	public String getUsername() {
		return username;
	}

}
