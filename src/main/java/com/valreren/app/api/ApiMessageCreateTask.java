/*
 * Sends a new message from the user to another attendee within an event and returns the
 * MessageCreateParser after it parses the server reply. The constructor stores the subject, body,
 * recipient and event. doAction adds them as form fields to the basic data before posting to the
 * message create endpoint.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageCreateParser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiMessageCreateTask extends ApiTask {

    String subject, body;
    Attendee attendee;
    AppEvent appEvent;

    public ApiMessageCreateTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String subject, String body, Attendee attendee) {
        super(apiTaskListener);
        this.subject = subject;
        this.body = body;
        this.attendee = attendee;
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> list = valrerenContext.getBasicData(null);
        // Recipient, body and subject use bracketed field names, while the event id is sent as a
        // plain event_id field.
        list.add(new BasicNameValuePair("message[recipient]", attendee.id));
        list.add(new BasicNameValuePair("message[body]", body));
        list.add(new BasicNameValuePair("message[subject]", subject));
        list.add(new BasicNameValuePair("event_id", appEvent.id));

        String response = token.postResource(client, token, "/api/message/create", list);

        MessageCreateParser mcp = new MessageCreateParser(response);
        mcp.parser();

        return mcp;
    }

    @Override
    protected Integer getAction() {
        return 14;
    }
}
