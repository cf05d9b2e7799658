/*
 * Posts the device data to the attendee profile endpoint and parses the attendee from the reply.
 * That attendee is stored on the current user, and the user is saved through UserManager. The task
 * returns null rather than an event object.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;

public class ApiAttendeeProfileTask extends ApiTask {
	
	public ApiAttendeeProfileTask(ApiTaskListener listener) {
		super(listener);
	}
	
	@Override
	protected Object doAction() {
        OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
        Token globalToken =  valrerenClient.getGlobalAccessToken();

        String response = globalToken.postResource(valrerenClient, globalToken, "/api/attendee/profile", valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData()));

        SynProfileParser synProfileParser = new SynProfileParser(response);
		synProfileParser.parser();
		UserManager userManager = valrerenContext.getUserManager();
		User user = userManager.getUser();
    	// The parsed attendee replaces the user's attendee as a whole, and getUser must not return
    	// null here.
    	user.setAttendee(synProfileParser.getAttendee());
    	userManager.saveUser(user);
		
		return null;
	}
	
	@Override
	protected Integer getAction() {
		return 18;
	}
}
