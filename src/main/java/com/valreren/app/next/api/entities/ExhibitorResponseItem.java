/*
 * Models one exhibitor with public fields for name, contact, category, photo, tags, map, social
 * links, attendees, documents and videos, mostly as nested public classes. Tags, Map, Photo and
 * SocialNets can each turn themselves back into a JSON string with Gson. The event id is the only
 * private field and is set through a setter rather than carried with the others.
 */
package com.valreren.app.next.api.entities;

import com.valreren.app.next.response.ResponseInterface;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ExhibitorResponseItem implements ResponseInterface {

    public static class Attendee {
        public AttendeeObject attendee;
        public String id;
        /**
         * Boxed Integer, so a missing order stays null rather than zero.
         */
        public Integer order;
    }

    public static class AttendeeObject {
        public String company;
        public String id;
        public String name;
        public Photo photo;
        public String title;
    }

    public static class Category {
        public String id;
    }

    public static class Document {
        public String description;
        public String id;
        public Integer order;
        public String title;
        public String url;
    }

    public static class Tag {
        public String id;
        public String name;
    }

    public static class Tags extends ArrayList<Tag> {
        /**
         * Gson writes each Tag with its id and name, e.g. [{"id":"1","name":"x"}]; a default Gson
         * leaves null fields out.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    public static class Map {
        public String description;
        public String id;
        public String name;

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }


    public static class Photo {
        public String detail_big;
        public String detail_carousel;
        public String detail_medium;
        public String detail_medium_rect;
        public String detail_small;
        public String list;
        public String list_uncropped;
        public String real;

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }


    public static class SocialNet {
        public String icon;
        public String url;
    }

    public static class SocialNets extends ArrayList<SocialNet> {
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }


    public static class Video {
        public String id;
        public String iframe;
        public Integer order;
        public String title;
    }

    public ArrayList<Attendee> attendees;
    public Category category;
    public String description;
    public ArrayList<Document> documents;
    public String email;
    public String id;
    public Map map_document;
    public String name;
    public Photo photo;
    public Integer position;
    public SocialNets social_nets;
    public Tags tags;
    public String url;
    public ArrayList<Video> videos;
    /**
     * Starts null and stays so until setEventId is called.
     */
    private String eventId = null;

    public void setEventId(String event_id) {
        this.eventId = event_id;
    }

    public String getEventId() {
        return eventId;
    }
}
