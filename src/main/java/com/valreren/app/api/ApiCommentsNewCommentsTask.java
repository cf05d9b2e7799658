/*
 * Polls for comments posted in an event thread since the last check. It sends the thread id and,
 * when a previous check time is known, that time in whole seconds. The response is parsed with
 * CommentListParser, and the time taken just before the request is then stored on the context as
 * the new last-check value.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentListParser;
import com.valreren.app.utils.Tools;

import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsNewCommentsTask extends ApiTask {

    AppEvent appEvent;
    Date lastCheck;
    private String threadId;

    public ApiCommentsNewCommentsTask(ApiTaskListener listener, AppEvent appEvent, Date lastCheck, String threadId) {
        super(listener);
        this.lastCheck = lastCheck;
        this.appEvent = appEvent;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return 10;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> postData = valrerenContext.getBasicData(appEvent);
        postData.add(new BasicNameValuePair("thread_id", this.threadId));
        // A null lastCheck sends no last_check field at all. The millisecond time is cut to
        // seconds by integer division, so 12,345,678 ms becomes 12345.
        if (lastCheck != null) {
            postData.add(new BasicNameValuePair("last_check", String.valueOf(lastCheck.getTime() / 1000)));
            Tools.logMessage("last check -> " + ((long) (lastCheck.getTime() / 1000)));
        }
        // Taken before the request and kept in milliseconds, so comments posted while the request
        // is running fall after the stored time.
        long checkTime = (new Date()).getTime();
        String result = token.postResource(client, token, String.format(ApiConst.URL_COMMENT_NEW_COMMENTS, appEvent.id), postData);
        CommentListParser parser = new CommentListParser(result, this.appEvent.id);
        parser.parser();

        // Reached only once posting and parsing have returned; if either throws, the previous
        // last-check value stays in place.
        valrerenContext.setLastCheckComments(checkTime);
        return parser;
    }
}
