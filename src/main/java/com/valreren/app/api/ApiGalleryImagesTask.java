/*
 * Fetches one page of gallery images for an event section and returns Gson's GalleryImagesParser
 * mapping of the reply without further processing. The request carries the event's basic data plus
 * a page size of 25. It goes to the section's images path, or to nextUrl when the four-argument
 * constructor supplied one, which lets callers follow paging links.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiGalleryImagesTask extends ApiTask {

    AppEvent appEvent;
    /**
     * Stays null with the three-argument constructor, which selects the built images path.
     */
    String nextUrl;
    String sectionId;

    public ApiGalleryImagesTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId, String nextUrl) {
        this(apiTaskListener,appEvent,sectionId);
        this.nextUrl = nextUrl;
    }

    public ApiGalleryImagesTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.sectionId = sectionId;
    }

    @Override
    protected Object doAction() {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> list = valrerenContext.getBasicData(appEvent);
        list.add(new BasicNameValuePair("per_page", String.valueOf(25)));

        String response = token.postResource(client, token, (nextUrl==null)?String.format("/api/%s/gallery/%s/images", appEvent.id, sectionId):nextUrl,
                list);

        return new Gson().fromJson(response, GalleryImagesParser.class);

    }

    @Override
    protected Integer getAction() {
        return 33;
    }
}
