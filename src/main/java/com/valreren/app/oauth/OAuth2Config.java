/*
 * Immutable set of OAuth2 request parameters, built only through the nested OAuth2ConfigBuilder
 * because the constructor is private. The builder's constructors take the credentials, client,
 * site and global password, plus optionally an attendee id and an external service type and hash;
 * grant type and scope are set by chained calls before build().
 */
package com.valreren.app.oauth;

public class OAuth2Config {
	
	private final String username;
	private final String password;
	private final String clientId;
	private final String clientSecret;
	private final String site;
	private final String scope;
	private final String grantType;
	private final String attendeeId;
	private final String otherServiceType;
	private final String otherServiceHash;
	private final String globalPassword;

	/**
	 * @return the attendeeId
	 */
	public String getAttendeeId() {
		return attendeeId;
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

	/**
	 * @return the globalPassword
	 */
	public String getGlobalPassword() {
		return globalPassword;
	}

	/**
	 * @return the grantType
	 */
	public String getGrantType() {
		return grantType;
	}

	/**
	 * @return the otherServiceHash
	 */
	public String getOtherServiceHash() {
		return otherServiceHash;
	}

	/**
	 * @return the otherServiceType
	 */
	public String getOtherServiceType() {
		return otherServiceType;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the scope
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * @return the site
	 */
	public String getSite() {
		return site;
	}

	/**
	 * @return the token_url
	 */
	public String getTokenEndPointUrl() {
		// Appends a fixed path to site, so a site "S" yields "S/oauth/v2/token"; site is expected
		// without a trailing slash, which would otherwise be doubled.
		return site + "/oauth/v2/token";
	}

	/**
	 * @return the userName
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Copies every builder value, so changing the builder after build() does not alter configs
	 * already built.
	 */
	private OAuth2Config(OAuth2ConfigBuilder builder) {
		this.username = builder.username;
		this.password = builder.password;
		this.clientId = builder.clientId;
		this.clientSecret = builder.clientSecret;
		this.site = builder.site;
		this.scope = builder.scope;
		this.grantType =builder.grantType;
		this.attendeeId = builder.attendeeId;
		this.otherServiceType = builder.otherServiceType;
		this.otherServiceHash = builder.otherServiceHash;
		this.globalPassword = builder.globalPassword;
	}
	
	/**
	 * Fields left unset stay null: grantType and scope unless their setters are called, and the
	 * attendee and service fields when the six-argument constructor is used.
	 */
	public static class OAuth2ConfigBuilder {
		private String grantType;
		private String scope;
		private String username;
		private String password;
		private String clientId;
		private String clientSecret;
		private String site;
		private String attendeeId;
		private String otherServiceType;
		private String otherServiceHash;
		private String globalPassword;
		
		public OAuth2ConfigBuilder(String username, String password, String clientId, String clientSecret, String site, String globalPassword) {
			// Delegates with a null attendee id, service type and hash, for flows that identify no
			// attendee.
			this(username, password, clientId, clientSecret, site, globalPassword, null, null, null);
		}
		
		public OAuth2ConfigBuilder(String username, String password, String clientId, String clientSecret, String site, String globalPassword, String attendeeId, String otherServiceType, String otherServiceHash) {
			this.username = username;
			this.password = password;
			this.clientId = clientId;
			this.clientSecret = clientSecret;
			this.site = site;
			this.attendeeId = attendeeId;
			this.otherServiceType = otherServiceType;
			this.otherServiceHash = otherServiceHash;
			this.globalPassword = globalPassword;
		}
		
		/**
		 * Each call creates a new config from the builder's current values, so one builder can
		 * produce several configs.
		 */
		public OAuth2Config build() {
			return new OAuth2Config(this);
		}
		
		/**
		 * Returns this so calls chain, as in new
		 * OAuth2ConfigBuilder(...).grantType("password").build().
		 */
		public OAuth2ConfigBuilder grantType(String grantType) {
			this.grantType = grantType;
			return this;
		}
		
		public OAuth2ConfigBuilder scope(String scope) {
			this.scope = scope;
			return this;
		}
	}
}
