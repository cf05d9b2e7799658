/*
 * Posts a reply into an existing message thread and returns the MessageReplyParser after it parses
 * the server answer.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageReplyParser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * Sends a new message into an existing thread with thread_id
 *
 */
public class ApiMessageReplayTask extends ApiTask {

    String body;
    MessageThread messageThread;

    public ApiMessageReplayTask(ApiTaskListener apiTaskListener, String body, MessageThread thread) {
        super(apiTaskListener);
        this.body = body;
        this.messageThread = thread;
    }


    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> list = valrerenContext.getBasicData(null);
        // String.valueOf turns a null body into the text null instead of throwing, so the field is
        // always present.
        list.add(new BasicNameValuePair("message[body]", String.valueOf(body)));
        // The thread id selects the target thread in the path, and the body is the only message
        // field sent.
        String response = token.postResource(client, token, String.format("/api/message/reply/%s", messageThread.id), list);

        MessageReplyParser mrp = new MessageReplyParser(response);
        mrp.parser();

        return mrp;
    }

    @Override
    protected Integer getAction() {
        return 13;
    }
}
