/*
 * Binds an attendee list response: a content array of attendees and a status code. Each attendee
 * carries photo URLs in several sizes, social links and permission flags. Most fields are boxed,
 * so absent keys stay null.
 */
package com.valreren.app.parser.gson;

import java.util.ArrayList;

public class AttendeeListParser {

    public ArrayList<Attendee> content;
    public Status status;

    public class Status {
        public int code;
    }

    public class Attendee {
        public String id;
        public String name;
        public String url;
        public String title;
        public String company;
        public String email;
        public String bio;
        public Photo photo;
        public ArrayList<SocialNet> social_nets;
        /**
         * Declared as Object, so Gson fills it with whatever generic maps, lists, strings or
         * numbers the JSON holds.
         */
        public Object custom_data;
        public ArrayList<String> events_to_assist;
        public Boolean has_logged;
        public ArrayList<Object> tags;
        public Long updated_at;
        public ArrayList<Object> match_item_ids_offer;
        public ArrayList<Object> match_item_ids_search;
        public Boolean can_receive_meetings;
        public Boolean can_continue_thread_in_messages;
        public Boolean can_init_private_messages;
        public Boolean can_other_users_init_private_messages;

        /**
         * Treats updated_at as seconds and scales it to milliseconds, so 1700 becomes 1700000.
         * When updated_at is null, unboxing throws NullPointerException.
         */
        public Long getUpdatedAtMiliseconds() {
            return updated_at * 1000;
        }

        private class SocialNet {
            public String icon;
            public String url;

        }

        public class Photo {
            public String list;
            public String detail_big;
            public String detail_small;
            public String detail_medium;
            public String detail_medium_rect;
            public String real;
            public String detail_carousel;
            public String list_uncropped;
        }
    }
}
