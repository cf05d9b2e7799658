/*
 * Fetches one page of comment images for an event, optionally narrowed to an agenda item, and
 * returns the Gson-decoded CommentsImageParser. The five-argument constructor adds a nextUrl and a
 * threadId for later pages, and a non-null nextUrl replaces the path built from the event and
 * agenda ids.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.CommentsImageParser;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsImageTask extends ApiTask {

    AppEvent appEvent;
    /**
     * When set, nextUrl is posted exactly as given, so agendaId no longer affects the URL, while
     * per_page and thread_id are still sent.
     */
    String nextUrl;
    String agendaId;
    /**
     * threadId is null for tasks built with the three-argument constructor, but the thread_id pair
     * is still added.
     */
    private String threadId;

    public ApiCommentsImageTask(ApiTaskListener listener, AppEvent appEvent, String agendaId) {
        super(listener);
        this.appEvent = appEvent;
        this.agendaId = agendaId;
    }

    public ApiCommentsImageTask(ApiTaskListener listener, AppEvent appEvent, String agendaId, String nextUrl, String threadId) {
        this(listener, appEvent, agendaId);
        this.nextUrl = nextUrl;
        this.threadId = threadId;
    }


    @Override
    protected Object doAction() {
        OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
        Token globalToken =  valrerenClient.getGlobalAccessToken();
        List<NameValuePair>  data = valrerenContext.getBasicData(appEvent);
        data.add(new BasicNameValuePair("per_page", String.valueOf(25)));
        data.add(new BasicNameValuePair("thread_id", threadId));


        String url = nextUrl;
        if(url == null){
            // Gives "/api/comment/{eventId}/images/{agendaId}" with an agenda item, or
            // "/api/comment/{eventId}/images" without one.
            if(agendaId != null){
                url = String.format("/api/comment/%s/images/%s", appEvent.id, agendaId);
            }else{
                url = String.format("/api/comment/%s/images", appEvent.id);
            }
        }
        String response = globalToken.postResource(valrerenClient, globalToken, url, data);
        return new Gson().fromJson(response, CommentsImageParser.class);
    }

    @Override
    protected Integer getAction() {
        return 26;
    }
}
