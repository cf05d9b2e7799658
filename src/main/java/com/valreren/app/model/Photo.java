/*
 * Holds the URLs of one image in eight sizes, filled from JSON text by populate. It first reads
 * the JSON strictly with org.json. If that fails, it decodes the same text with Gson into another
 * photo type and copies its fields.
 */
package com.valreren.app.model;

import com.valreren.app.parser.gson.AttendeeListParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {
    /**
     * Each constant is the JSON key read for the matching field.
     */
    public static final String TYPE_REAL = "real";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_DETAIL_BIG = "detail_big";
    public static final String TYPE_DETAIL_MEDIUM = "detail_medium";
    public static final String TYPE_DETAIL_MEDIUM_RECT = "detail_medium_rect";
    public static final String TYPE_DETAIL_SMALL = "detail_small";
    public static final String TYPE_DETAIL_CAROUSEL = "detail_carousel";
    public static final String TYPE_LIST_UNCROPPED = "list_uncropped";

    public String real;
    public String list;
    public String detailBig;
    public String detailMedium;
    public String detailMediumRect;
    public String detailSmall;
    public String detailCarousel;
    public String listUncropped;

    public void populate(String json) {
        try {
            // obj.get throws for a missing key, so {"real":"a.jpg"} sets real, fails on "list" and
            // falls to the Gson path, which then overwrites all eight fields.
            JSONObject obj = new JSONObject(json);
            this.real = getStringOrNull(obj, TYPE_REAL);
            this.list = getStringOrNull(obj, TYPE_LIST);
            this.detailBig = getStringOrNull(obj, TYPE_DETAIL_BIG);
            this.detailMedium = getStringOrNull(obj, TYPE_DETAIL_MEDIUM);
            this.detailMediumRect = getStringOrNull(obj, TYPE_DETAIL_MEDIUM_RECT);
            this.detailSmall = getStringOrNull(obj, TYPE_DETAIL_SMALL);
            this.detailCarousel = getStringOrNull(obj, TYPE_DETAIL_CAROUSEL);
            this.listUncropped = getStringOrNull(obj, TYPE_LIST_UNCROPPED);
        } catch (JSONException ex2) {
            try {
                AttendeeListParser.Attendee.Photo photo = new Gson().fromJson(json, AttendeeListParser.Attendee.Photo.class);
                this.real = photo.real;
                this.list = photo.list;
                this.detailBig = photo.detail_big;
                this.detailMedium = photo.detail_medium;
                this.detailMediumRect = photo.detail_medium_rect;
                this.detailSmall = photo.detail_small;
                this.detailCarousel = photo.detail_carousel;
                this.listUncropped = photo.list_uncropped;
            } catch (NullPointerException ex3) {
                ex3.printStackTrace();
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String getStringOrNull(JSONObject obj, String key) throws JSONException {
        // Turns an explicit JSON null into Java null, because getString would give the text
        // "null"; {"list":null} yields null, for example.
        return JSONObject.NULL.equals(obj.get(key)) ? null : obj.getString(key);
    }
}
