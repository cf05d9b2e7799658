/*
 * Fetches one page of gallery images for an event section and groups them by category for display.
 * The request goes to the section's images2 path or, when a next-page url was given, to that url,
 * asking for 25 images per page, and Gson maps the reply into GalleryImagesParser. The images are
 * put in descending order value and then bucketed into a LinkedHashMap keyed by category id, with
 * images that lack a category collected under the key NA.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiGalleryImages2Task extends ApiTask {
    AppEvent appEvent;
    String nextUrl;
    String sectionId;

    public ApiGalleryImages2Task(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId, String nextUrl) {
        this(apiTaskListener,appEvent,sectionId);
        this.nextUrl = nextUrl;
    }

    public ApiGalleryImages2Task(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId) {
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

        String response = token.postResource(client, token, (nextUrl==null)?String.format("/api/%s/gallery/%s/images2", appEvent.id, sectionId):nextUrl,
                list);

        GalleryImagesParser exs = new Gson().fromJson(response, GalleryImagesParser.class);
        LinkedHashMap<String, ArrayList<GalleryImagesParser.Image>> images = new LinkedHashMap<String, ArrayList<GalleryImagesParser.Image>>();

        // Sorting ascending and then reversing gives descending order: orders 1, 3, 2 become 1, 2,
        // 3 and then 3, 2, 1. Images with equal order also swap their relative position in the
        // reverse.
        Collections.sort(exs.content,

                new Comparator<GalleryImagesParser.Image>() {
                    @Override
                    public int compare(GalleryImagesParser.Image obj1, GalleryImagesParser.Image obj2) {
                        return (obj1.order < obj2.order) ? -1 : ((obj1.order > obj2.order) ? 1 : 0);
                    }
                });


        ArrayList<GalleryImagesParser.Image> naImages = new ArrayList<GalleryImagesParser.Image>();

        Collections.reverse(exs.content);

        // Group images by category id; images without a category go under "NA"
        for(GalleryImagesParser.Image images1: exs.content) {

            ArrayList<GalleryImagesParser.Image> al = new ArrayList<GalleryImagesParser.Image>();
            String catId = "NA";

            if (images1.category!=null) catId = images1.category.id;

            // A category whose id is literally NA joins the uncategorised list too.
            if (catId.equals("NA")) al = naImages;
            else {
                if (images.containsKey(catId)) al = images.get(catId);
            }

            al.add(images1);

            // Re-putting an existing key in a LinkedHashMap does not move it, so each category
            // keeps the position of its first image.
            if (!catId.equals("NA")) images.put(catId, al);

        }

        // The NA group is added after the loop, so it comes last in iteration order and is left
        // out when it is empty.
        if (naImages.size()>0) images.put("NA", naImages);

        return images;
    }



    @Override
    protected Integer getAction() {
        return 45;
    }
}
