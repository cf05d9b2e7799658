/*
 * Logs in with the global password, downloads and merges the event list, and stores the password
 * on the user once that succeeds. A client is built with null credentials and the password, and
 * the old token is deleted so a fresh global token is requested. Events are merged as in the event
 * sync: new ids are created and undownloaded ones updated. On an ApiException inside the try, the
 * token is deleted again before rethrowing, so no token from a rejected password stays stored.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.repository.BaseRepository;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApiGlobalLoginTask extends ApiTask {
    String password;

    public ApiGlobalLoginTask(ApiTaskListener apiTaskListener, String password) {
        super(apiTaskListener);
        this.password = password;
    }

    @Override
    protected Object doAction() throws ApiException {

        OAuth2Client global = valrerenContext.getApiManager().getClient(null,null,password);
        valrerenContext.getApiManager().deleteToken();
        // Token retrieval sits outside the try, so a failure here propagates without the second
        // deleteToken call.
        Token token = global.getGlobalAccessToken();
        List<NameValuePair> list = valrerenContext.getBasicData(null);

        try {

            String response = token.postResource(global, token, "/api/event/", list);

            EventsParser exs = new EventsParser(response);
            exs.parser();

            BaseRepository<AppEvent> eventBaseRepository = valrerenContext.getDatabaseManager().getAppEventRepository();

            for(AppEvent event : exs.events) {
                AppEvent appEvent = eventBaseRepository.findOneById(event.id);
                if (appEvent == null) {
                    eventBaseRepository.create(event);
                } else {
                    if (!appEvent.downloaded) {
                        eventBaseRepository.update(event);
                    }
                }
            }

            User user = valrerenContext.getUserManager().getUser();
            // The password is stored only after the request and the merge have succeeded.
            user.setGlobalPassword(password);

            valrerenContext.getUserManager().saveUser(user);

            return null;

        } catch (ApiException ex) {
            valrerenContext.getApiManager().deleteToken();
            throw ex;
        }

    }


    @Override
    protected Integer getAction() {
        return 34;
    }

}
