/*
 * Signs the user in through an external service and registers the resulting account on the api
 * server as an attendee. The service's login result is sent with its type to the create-external
 * endpoint, and RegisterParser reads the reply. The user is then marked logged in, with an empty
 * username and password and the returned attendee. Any ApiException is rethrown as a new one
 * flagged true, keeping its message only when it must alert the user and otherwise using the
 * service's login error.
 */
package com.valreren.app.api;

import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.LoginOtherServiceEvent;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.RegisterParser;

import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Logs in through an external service and registers the attendee on the api
 * server
 *
 */

public class ApiLoginOtherServiceTask extends ApiTask {

    private OtherServiceActivity.OtherService otherService;

    UserManager userManager;

    public ApiLoginOtherServiceTask(ApiTaskListener apiTaskListener, OtherServiceActivity.OtherService otherService) {
        super(apiTaskListener);
        // userManager is read in the constructor, so it relies on valrerenContext being available
        // once super returns.
        userManager = valrerenContext.getUserManager();

        this.otherService = otherService;
    }

    /**
     * SneakyThrows lets the checked ApiException escape a method that does not declare it.
     */
    @SneakyThrows
    @Override
    protected Object doAction() {
        try {
            OAuth2Client client = valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();
            OtherServiceActivity.ResponseLogin response = otherService.login();

            // A null login result becomes an ApiException carrying the service's login error,
            // which the catch below handles like any other.
            if (response==null) throw new ApiException(otherService.getLoginError(), true);

            List<NameValuePair> list = valrerenContext.getBasicData(null);
            list.add(new BasicNameValuePair("external_data", response.response1));
            // Only the linkedin type sends a second external value and version 2.
            if (otherService.getType().equals("linkedin")) {
                list.add(new BasicNameValuePair("external_data2", response.response2));
                list.add(new BasicNameValuePair("version","2"));
            }
            list.add(new BasicNameValuePair("type", otherService.getType()));

            String serverResponse = token.postResource(client, token, "/api/attendee/create-external", list);
            RegisterParser rp = new RegisterParser(serverResponse);
            rp.parser();

            User us = userManager.getUser();
            us.setLogged(true);
            us.setUsername("");
            us.setPassword("");

            us.clearFirstOpenEvent();
            us.setAttendee(rp.getAttendee());
            // The old token is deleted before the user is saved, and a global token is requested
            // again afterwards, so later calls do not reuse the token from before the external
            // login.
            ValrerenContext.getInstance().getApiManager().deleteToken();
            userManager.saveUser(us);

            client.getGlobalAccessToken();

        } catch (ApiException ex) {
            throw new ApiException((ex.mustAlertUser())?ex.getMessage():otherService.getLoginError(), true);

        }

        return new LoginOtherServiceEvent(otherService);

    }

    @Override
    protected Integer getAction() {
        return 27;
    }
}
