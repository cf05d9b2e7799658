/*
 * Binds one page of gallery images. Each entry has a category, title, id, order and a set of photo
 * URLs in several sizes. The response also carries a status code and paging metadata whose links
 * point at the next, last and current page.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.Category;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryImagesParser {

    public class Status {
        public int code;
    }

    public class Image {
        public Category category;
        public String title;
        public String id;
        public Photo photo;
        public Integer order;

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

    public ArrayList<Image> content;
    public Status status;
    public Metadata metadata;

    public class Metadata {

        public Integer total_count;
        public Integer page;
        public Integer per_page;
        public Integer page_count;

        /**
         * Gson reads this only from the capitalised "Links" key, not from "links".
         */
        @SerializedName("Links")
        public Links links;

        public class Links {
            public String next;
            public String last;
            public String self;
        }
    }
}
