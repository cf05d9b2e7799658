/*
 * Holds one SSO configuration: the connect URL the login web view opens first, the verify URL
 * prefix that marks the end of the web flow, and the user message texts.
 */
package com.valreren.app.next.sso.response;

public class SsoConfig {

    protected String verify_url;
    protected String connect_url;
    protected String type;
    protected String user_message;
    protected String user_message_title;

    public String getConnectUrl() {
        return connect_url;
    }

    public String getUserMessage() {
        return user_message;
    }

    public String getUserMessageTitle() {
        return user_message_title;
    }

    public String getVerifyUrl() {
        return verify_url;
    }
}
