/*
 * Fetches one page of comments for an event, or for one agenda item of it, and returns the parsed
 * result. doAction builds the event's post data and adds paging and thread fields. It picks the
 * URL by whether an agenda id was given, posts with the global access token, and hands the
 * response text and the event id to CommentListParser.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentListParser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsListTask extends ApiTask {

    AppEvent appEvent;
    Integer page;
    String agendaId;
    private String threadId;

    public ApiCommentsListTask(ApiTaskListener listener, AppEvent appEvent, Integer page, String agendaId, String threadId) {
        super(listener);
        this.appEvent = appEvent;
        this.page = page;
        this.agendaId = agendaId;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return 8;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> postData = valrerenContext.getBasicData(appEvent);
        postData.add(new BasicNameValuePair("page", String.valueOf(this.page)));
        // Page size is fixed at 25. A null page is sent as the text "null", since String.valueOf
        // on a null Integer gives that.
        postData.add(new BasicNameValuePair("per_page", String.valueOf(25)));
        postData.add(new BasicNameValuePair("thread_id", this.threadId));
        String path;
        // With event id "7" and agenda id "3" the path is "/api/comment/7/list/3"; without an
        // agenda id it is "/api/comment/7/list".
        if (this.agendaId != null) {
            path = String.format(ApiConst.URL_COMMENT_LIST_AGENDA, appEvent.id, this.agendaId);
        } else {
            path = String.format(ApiConst.URL_COMMENT_LIST, appEvent.id);
        }
        String result = token.postResource(client, token, path, postData);
        CommentListParser parser = new CommentListParser(result, this.appEvent.id);
        // parser() runs before the object is returned, so the caller gets a parser that has
        // already been run over the response.
        parser.parser();
        return parser;
    }
}
