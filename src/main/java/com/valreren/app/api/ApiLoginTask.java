/*
 * Logs in with a username and password, syncs the attendee profile, and saves the user as logged
 * in. The current token is kept aside and deleted, a client built from the credentials and the
 * stored global password obtains a new access token, and the profile endpoint is then called. If
 * an ApiException occurs in these steps, the kept token is saved back and the exception rethrown,
 * so a failed login leaves the previous session in place.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;

/**
 * Logs in with username and password and syncs the attendee profile;
 * restores the previous token if the login fails
 *
 */

public class ApiLoginTask extends ApiTask {

    String username, password;

    ApiManager apiManager;

    UserManager userManager;

    public ApiLoginTask(ApiTaskListener apiTaskListener, String u, String p) {
        super(apiTaskListener);
        // Both managers are read in the constructor, so valrerenContext must be ready once super
        // returns.
        apiManager = valrerenContext.getApiManager();
        userManager = valrerenContext.getUserManager();

        username = u;
        password = p;

    }

    @Override
    protected Object doAction() throws ApiException {

        User attendee = userManager.getUser();
        OAuth2Client in = ValrerenContext.getInstance().getApiManager().getClient(username, password,
                attendee.getGlobalPassword());
        Token previous = apiManager.getToken();
        try {

            apiManager.deleteToken();
            in.getAccessToken();

            OAuth2Client client = valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();

            String response = token.postResource(client, token, "/api/attendee/profile",
                valrerenContext.getBasicData(null));

            SynProfileParser synProfileParser = new SynProfileParser(response);
            synProfileParser.parser();

            attendee.setLogged(true);
            attendee.setUsername(username);
            attendee.setPassword(password);
            attendee.clearFirstOpenEvent();
            attendee.setAttendee(synProfileParser.getAttendee());

            // With an event open, an unread-comments check for it is queued and launched. Without
            // one, this step is skipped.
            if (valrerenContext.getCurrentAppEvent()!=null) {
                valrerenContext.getManagerTask().addTask(new
                    ApiCommentsCheckUnreadTask(valrerenContext.getCurrentAppEvent(),valrerenContext.getLastCheckComments(), null));
                valrerenContext.getManagerTask().launch();
            }

            // The user is saved last, so a failure in any earlier step leaves the stored user
            // unchanged.
            userManager.saveUser(attendee);

        } catch (ApiException ex) {
            apiManager.saveToken(previous);

            throw ex;
        }

        return null;
    }

    @Override
    protected Integer getAction() {
        return 5;
    }
}
