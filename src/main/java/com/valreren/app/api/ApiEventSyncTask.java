/*
 * Downloads the user's event list from the api server and merges it into the local event
 * repository, returning the parser that holds the fetched events. EventsParser reads the response,
 * and each event is then looked up by id. Unknown ids are created, and existing rows are
 * overwritten only while their downloaded flag is false.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.repository.BaseRepository;

/**
 * Fetch and store all user events in database
 */

public class ApiEventSyncTask extends ApiTask {

    public ApiEventSyncTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String response = token.postResource(client, token, "/api/event/", valrerenContext.getBasicData(null));

        EventsParser exs = new EventsParser(response);
        exs.parser();

        BaseRepository<AppEvent> eventBaseRepository = valrerenContext.getDatabaseManager().getAppEventRepository();

        for(AppEvent event : exs.events) {
            AppEvent appEvent = eventBaseRepository.findOneById(event.id);
            if (appEvent == null) {
                eventBaseRepository.create(event);
            } else {
                // Events already marked downloaded keep their stored copy, so a sync never
                // replaces them with the server version.
                if (!appEvent.downloaded) {
                    eventBaseRepository.update(event);
                }
            }
        }

        return  exs;
    }

    @Override
    protected Integer getAction() {
        return 3;
    }
}
