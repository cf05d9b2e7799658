/*
 * Loads the user's message threads, hands them to the message thread manager for saving, and wraps
 * the parser in a LoadMessagesThreadEvent as the result.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.LoadMessagesThreadEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageThreadsParser;

public class ApiLoadMessagesThreadTask extends ApiTask {

    public ApiLoadMessagesThreadTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // String.format gets no arguments here, so the path is used as written.
        String response = token.postResource(client, token, String.format("/api/message/threads"), valrerenContext.getBasicData(null));

        MessageThreadsParser mtp = new MessageThreadsParser(response);
        mtp.parser();

        //Save Message Threads
        valrerenContext.getMessageThreadManager().updateMessageThreads(mtp.getMessageThreads());

        // The event carries the same parser whose threads were just saved.
        return new LoadMessagesThreadEvent(mtp);
    }

    @Override
    protected Integer getAction() {
        return 11;
    }
}
