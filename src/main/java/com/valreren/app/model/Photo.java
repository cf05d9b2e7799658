package com.valreren.app.model;

import com.valreren.app.parser.gson.AttendeeListParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {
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

    /**
     * Fields keep their earlier values if both parse attempts fail, so a reused Photo can show a
     * previous image.
     */
    public void populate(String json) {
        try {
            // getString throws when any key is missing, so a partial object falls through to the
            // Gson path, where missing keys become null.
            JSONObject obj = new JSONObject(json);
            this.real = obj.getString(TYPE_REAL);
            this.list = obj.getString(TYPE_LIST);
            this.detailBig = obj.getString(TYPE_DETAIL_BIG);
            this.detailMedium = obj.getString(TYPE_DETAIL_MEDIUM);
            this.detailMediumRect = obj.getString(TYPE_DETAIL_MEDIUM_RECT);
            this.detailSmall = obj.getString(TYPE_DETAIL_SMALL);
            this.detailCarousel = obj.getString(TYPE_DETAIL_CAROUSEL);
            this.listUncropped = obj.getString(TYPE_LIST_UNCROPPED);
        } catch (JSONException ex2) {
            try {
                // A null json makes Gson return null, and reading its fields raises the
                // NullPointerException caught below.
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
}
