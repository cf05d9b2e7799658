/*
 * Fetches the comment threads for an event id and returns the Gson-decoded ChannelResponse as the
 * task result, with nothing stored locally.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiCommentsChannelsTask extends ApiTask {
	private String appEventId;
	public ApiCommentsChannelsTask(ApiTaskListener listener, String appEventId) {
		super(listener);
		this.appEventId = appEventId;
	}

	@Override
	protected Object doAction() {
		OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
		Token globalToken =  valrerenClient.getGlobalAccessToken();	


		// The basic data is built with no event, so the event is named only by the id in the URL
		// path.
		List<NameValuePair>  data = valrerenContext.getBasicData(null);
		String response = globalToken.postResource(valrerenClient, globalToken, String.format("/api/comment/%s/threads", appEventId), data);
		return new Gson().fromJson(response, ChannelResponse.class);
	}

	@Override
	protected Integer getAction() {
		return 38;
	}

	/**
	 * Gson fills these fields by name: a status code, and a list of channels, each with an id,
	 * image, title and unread count; unread is an Integer, so it is null when the field is absent.
	 */
	public class ChannelResponse{
		public Status status;
		public ArrayList<Channel> content;
		public class Status{
			public int code;
		}
		public class Channel{
			public String id;
			public String image;
			public String title;
			public Integer unread;
		}
	}
}
