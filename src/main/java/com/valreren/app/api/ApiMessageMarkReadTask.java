/*
 * Marks one message thread as read on the server and returns the MessageThreadParser holding the
 * parsed reply.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageThreadParser;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 *
 *
 * Marks as readed some messageThread
 *
 */
public class ApiMessageMarkReadTask extends ApiTask {

    MessageThread messageThread;

    public ApiMessageMarkReadTask(ApiTaskListener apiTaskListener, MessageThread messageThread) {
        super(apiTaskListener);
        this.messageThread = messageThread;
    }


    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> list = valrerenContext.getBasicData(null);

        // The thread id goes into the path and basic data is built with a null event, so thread 42
        // is posted to /api/message/mark-read/42.
        String response = token.postResource(client, token, String.format("/api/message/mark-read/%s", messageThread.id), list);

        MessageThreadParser mtp = new MessageThreadParser(response);
        mtp.parser();

        return mtp;
    }

    @Override
    protected Integer getAction() {
        // This action code differs from the 13 and 14 returned by the reply and create tasks.
        return 12;
    }
}
