/*
 * Fetches info for one event by id. It posts basic data built without an event to the info path
 * and maps the JSON reply onto EventInfoParser with Gson. It returns an EventInfoEvent built from
 * the parsed content field and null.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.EventInfoParser;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApiEventInfoTask extends ApiTask {

    String id;

    public ApiEventInfoTask(ApiTaskListener listener, String id) {
        super(listener);
        this.id = id;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Only the id is at hand here, not an AppEvent, so null is passed and the event is named
        // by the path alone.
        List<NameValuePair> postData = valrerenContext.getBasicData(null);
        String result = token.postResource(client, token, String.format(ApiConst.URL_EVENT_INFO, this.id), postData);

        EventInfoParser content = (new Gson().fromJson(result, EventInfoParser.class));
        return new EventInfoEvent(content.content, null);
    }

    @Override
    protected Integer getAction() {
        return 24;
    }
}
