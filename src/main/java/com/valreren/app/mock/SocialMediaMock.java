/*
 * Provides one fixed social-media link, alone or in a one-element list, through a factory that
 * copies its five arguments into fields.
 */
package com.valreren.app.mock;

import com.valreren.app.model.SocialMedia;

import java.util.ArrayList;

public class SocialMediaMock {
    public static SocialMedia getSocialMedia() {
        // The type is twitter-hashtag, the url is a hashtag search page, and the position is 1.
        SocialMedia s = getSocialMedia(
                "535d57e7790f630277000014",
                "Hashtag del evento",
                "https://twitter.com/search?q=%23acmefest&src=typd",
                "twitter-hashtag",
                1
        );

        return s;
    }

    /**
     * Wildcard list, so callers cast elements to SocialMedia.
     */
    public static ArrayList<?> getSocialMedias() {
        ArrayList<SocialMedia> socialMedias = new ArrayList<SocialMedia>();

        socialMedias.add(getSocialMedia());

        return socialMedias;
    }
    public static SocialMedia getSocialMedia(String id, String name, String url, String type, Integer position) {
        SocialMedia s = new SocialMedia();
        s.id = id;
        s.name = name;
        s.url = url;
        s.type = type;
        s.position = position;

        return s;
    }
}
