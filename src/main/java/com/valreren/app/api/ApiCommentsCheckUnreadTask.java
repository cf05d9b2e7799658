/*
 * Asks the server for the number of unread comments for an event, with the thread query always
 * switched on. The parsed content is stored on the context through setNbUnreadComments, and the
 * same object is returned inside a NewCommentsEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.NewCommentsEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.CommentsUnreadParser;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsCheckUnreadTask extends ApiTask {
	AppEvent appEvent;
	Long lastCheck;

	public ApiCommentsCheckUnreadTask(AppEvent appEvent, Long lastCheck, ApiTaskListener listener) {
		super(listener);
		this.appEvent = appEvent;
		this.lastCheck = lastCheck;
	}

	@Override
	protected Object doAction() {
		OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
		Token globalToken =  valrerenClient.getGlobalAccessToken();	
		List<NameValuePair>  data = valrerenContext.getBasicData(appEvent);
		if (lastCheck != null) {
			// Milliseconds become seconds by integer division, so 1234567 is sent as "1234"; a
			// null lastCheck leaves the parameter out.
			data.add(new BasicNameValuePair("last_check", String.valueOf(lastCheck.longValue() / 1000)));
		}
		data.add(new BasicNameValuePair("threads_query", "YES"));
		String response = globalToken.postResource(valrerenClient, globalToken, String.format("/api/comment/%s/nb-unread", appEvent.id), data);


		CommentsUnreadParser parser = new Gson().fromJson(response, CommentsUnreadParser.class);
		// Storing the count on the context makes it readable there as well as through the returned
		// event.
		this.valrerenContext.setNbUnreadComments(parser.content);

		return new NewCommentsEvent(parser.content);
	}


	@Override
	protected Integer getAction() {
		return 22;
	}
}
