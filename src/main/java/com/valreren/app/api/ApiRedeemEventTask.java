/*
 * Redeems a code for an event and returns the event content the server sends back. The identifier
 * goes into the URL path while the body holds only the basic data. The JSON response is mapped by
 * Gson onto RedeemEventParser, and its content is wrapped together with the identifier in an
 * EventInfoEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.RedeemEventParser;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Task para redimir un evento.
 * 
 * @uml.dependency supplier="com.valreren.app.api.ApiTask"
 */
public class ApiRedeemEventTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================
    private String identifier;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiRedeemEventTask(ApiTaskListener apiTaskListener, String identifier)
    {
        super(apiTaskListener);
        this.identifier = identifier;
    }

    // ======================================================================
    // Custom methods
    // ======================================================================

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();

        // No event is passed, since the event is what the code is meant to find.
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(null);

        // The identifier is inserted as is, so "ABC" gives /api/event/redeem-code/ABC.
        String url = String.format("/api/event/redeem-code/%s", identifier);

        String response = token.postResource(oauthClient, token, url, listaParametros);

        RedeemEventParser parser = new Gson().fromJson(response, RedeemEventParser.class);

        // The event pairs the returned content with the code that was redeemed.
        return new EventInfoEvent(parser.content, identifier);
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 23;
    }
}
