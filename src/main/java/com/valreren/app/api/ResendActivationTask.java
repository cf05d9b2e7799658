/*
 * Asks the server to resend the attendee registration email for one address, using the global
 * access token.
 */
package com.valreren.app.api;

import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResendActivationTask extends ApiTask {
	String email;
	
	public ResendActivationTask(ApiTaskFragment attendeeFragment, String email) {
		super(attendeeFragment);
		this.email = email;
	}

	@Override
	protected Object doAction() {		
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token accessToken = client.getGlobalAccessToken();
        
        // The email is appended to the basic request data; the server's reply is ignored and the
        // task returns null.
        List<NameValuePair> param = valrerenContext.getBasicData(null); 
        param.add(new BasicNameValuePair("email", email));

        accessToken.postResource(client, accessToken, "/api/attendee/resend-registration-email", param);
		return null;
	}

	@Override
	protected Integer getAction() {		
		return 31;
	}

}
