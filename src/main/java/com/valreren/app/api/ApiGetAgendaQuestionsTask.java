/*
 * Loads the questions attached to one agenda item of an event and returns the
 * AgendaQuestionsParser after it has parsed the server reply.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.AgendaQuestionsParser;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Fetches the questions of an agenda item
 */

public class ApiGetAgendaQuestionsTask extends ApiTask {

    AgendaItem agendaItem;
    AppEvent appEvent;

    public ApiGetAgendaQuestionsTask(ApiTaskListener apiTaskListener, AppEvent appEvent, AgendaItem agendaItem) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.agendaItem = agendaItem;
    }

    @Override
    protected Object doAction() {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Basic data is built with a null event here, and the event and item ids travel only in
        // the request path: event 7 and item 12 give /api/7/agenda/12/questions/.
        List<NameValuePair> list = valrerenContext.getBasicData(null);
        String response = token.postResource(client, token, String.format("/api/%s/agenda/%s/questions/", appEvent.id, agendaItem.id), list);

        AgendaQuestionsParser cp = new AgendaQuestionsParser(response);
        cp.parser();

        return cp;

    }


    @Override
    protected Integer getAction() {
        return 28;
    }
}
