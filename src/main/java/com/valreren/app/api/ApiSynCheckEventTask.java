/*
 * Asks the server whether an event has changed since the locally known version. The body has the
 * event's basic data plus last_version, and the URL carries the event id. The response is parsed
 * by SynCheckEventParser and returned in a SynCheckEvent together with the event that was checked.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynCheckEventParser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task para comprobar si el evento tiene algún cambio
 * 
 */
public class ApiSynCheckEventTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================
    AppEvent appEvent;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiSynCheckEventTask(ApiTaskListener apiTaskListener, AppEvent appEvent)
    {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    // ======================================================================
    // Custom methods
    // ======================================================================

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(appEvent);
        // The stored version is sent as text, so version 4 is sent as "4".
        listaParametros.add(new BasicNameValuePair("last_version", String.valueOf(appEvent.version)));

        String url = String.format("/api/sync/check/%s", appEvent.id);

        String response = token.postResource(oauthClient, token, url, listaParametros);

        SynCheckEventParser parser = new SynCheckEventParser(response);
        parser.parser();

        // The result is not acted on here; the parser and event are handed on.
        return new SynCheckEvent(parser, appEvent);
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 20;
    }
}
