/*
 * Tells the server that the user no longer attends an event and stores the attendee profile the
 * server sends back. The event is passed to getBasicData and its id goes into the request path.
 * SynProfileParser reads the response, and the parsed attendee replaces the one on the saved user
 * before the parser is returned.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApiEventUnAttendTask extends ApiTask {
    AppEvent appEvent;

    public ApiEventUnAttendTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> list = valrerenContext.getBasicData(appEvent);

        String response = token.postResource(client, token, String.format("/api/event/unattend/%s", appEvent.id),
                list);

        SynProfileParser exs = new SynProfileParser(response);
        exs.parser();

        // Saving here keeps the locally stored user in step with the attendance the server
        // reports.
        User user = valrerenContext.getUserManager().getUser();
        user.setAttendee(exs.getAttendee());
        valrerenContext.getUserManager().saveUser(user);

        return exs;
    }

    @Override
    protected Integer getAction() {
        return 30;
    }

}
