/*
 * Sends a logout request for the attendee and returns the raw server response string without
 * parsing it.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

public class ApiLogoutTask extends ApiTask {

    public ApiLogoutTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Basic data built with a null event is the only payload.
        String response = token.postResource(client, token, "/api/attendee/logout", valrerenContext.getBasicData(null));

        return response;
    }

    @Override
    protected Integer getAction() {
        return 48;
    }
}
