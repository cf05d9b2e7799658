/*
 * Signs the current user up as an attendee of an event. It posts the event's basic data to the
 * attend path and parses the reply as a profile. It then sets the parsed attendee on the stored
 * user, saves that user through the user manager and returns the parser. The user is fetched only
 * after parsing, so if parsing throws, the saved user is untouched.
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

public class ApiEventAttendTask extends ApiTask {
    AppEvent appEvent;

    public ApiEventAttendTask(ApiTaskListener listener, AppEvent appEvent) {
        super(listener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return 16;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> postData = valrerenContext.getBasicData(appEvent);

        String result = token.postResource(client, token, String.format(ApiConst.URL_EVENT_ATTEND, appEvent.id), postData);
        SynProfileParser parser = new SynProfileParser(result);
        parser.parser();
        User user = valrerenContext.getUserManager().getUser();
        user.setAttendee(parser.getAttendee());
        valrerenContext.getUserManager().saveUser(user);
        return parser;
    }

}
