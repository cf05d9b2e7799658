/*
 * Builds a fixed Speaker record for use wherever real speaker data is not wanted, for example in
 * tests or previews. The ten-argument getSpeakerItem copies each argument into the matching field
 * of a new Speaker, with no checks and no change to the values. getSpeakerItems passes one
 * hard-coded record through that factory and wraps it in a new list. The no-argument
 * getSpeakerItem builds the same record by assigning fields directly, so the two copies of the
 * data must be edited together by hand. No state is kept between calls, and every call returns new
 * objects.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Speaker;

import java.util.ArrayList;

public class SpeakerItemMock {

    /**
     * Parameters are matched by position, and nine of them are plain Strings, so swapping two
     * arguments such as title and bio still compiles and silently fills the wrong fields. Null
     * arguments are stored as null because nothing here checks them.
     */
    public static Speaker getSpeakerItem(String id, String name, String photo, String title,
            String bio, String url, String email, String tags, String socialNets, Integer position) {
        Speaker item = new Speaker();
        item.id = id;
        item.name = name;
        // photo is kept as a raw JSON string. In the fixtures below it maps size keys such as
        // real, list, detail_big and detail_small to image URLs, and parsing it is left to whoever
        // reads the field.
        item.photo = photo;
        item.title = title;
        item.bio = bio;
        item.url = url;
        item.email = email;
        // tags and socialNets are likewise stored as unparsed JSON array text. Tags are a list of
        // strings, and social networks are a list of objects, each with an icon and a url.
        item.tags = tags;
        item.socialNets = socialNets;
        // position is a boxed Integer, so null is accepted and kept. An int literal such as 1 is
        // autoboxed on the way in.
        item.position = position;
        return item;
    }

    /**
     * A new ArrayList is created on each call, so a caller may add, remove or reorder items
     * without affecting what later calls return.
     */
    public static ArrayList<Speaker> getSpeakerItems() {
        ArrayList<Speaker> result = new ArrayList<Speaker>();
        // The eleven literals map in order onto id, name, photo, title, bio, url, email, tags,
        // socialNets and position. The bio string here must stay identical to the one in the
        // no-argument getSpeakerItem below.
        result.add(SpeakerItemMock
                .getSpeakerItem(
                        "1",
                        "Mark Leanders",
                        "{\"real\":\"https://media.example/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list\":\"https://media.example/media/multi/media/cache/list_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_big\":\"https://media.example/media/multi/media/cache/detail_big_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium\":\"https://media.example/media/multi/media/cache/detail_medium_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium_rect\":\"https://media.example/media/multi/media/cache/detail_medium_rect_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_small\":\"https://media.example/media/multi/media/cache/detail_small_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_carousel\":\"https://media.example/media/multi/media/cache/carousel_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list_uncropped\":\"https://media.example/media/multi/media/cache/list_uncropped_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\"}",
                        "General Manager at Brightline",
                        "Mark Leanders is General Manager at Brightline, He joined Brightline in 1980 and was the company&rsquo;s first business manager. Before becoming CEO in 2000, his roles at Brightline included senior vice president of sales and support, senior vice president of systems software and vice president of marketing.<br />\n<br />\nMark and the company's leaders focus on creating a family of devices and services for individuals and businesses that empower people around the globe at home, at work and on the go, for the activities they value most. Under his leadership, Brightline has more than tripled revenue and doubled profits since 2000.<br />\n<br />\nMark was born in March 1956, and he grew up near Detroit where his father worked as a manager at FMC, Mark learned a bachelor&rsquo;s degree in mathematics and economics from Harvard University. He worked for two years at P&G Co. as an assistant product manager and attended Stanford University Graduate School of Business before joining Brightline.",
                        "http://blog.example/",
                        "hola@company.example",
                        "[\"Brightline\",\"Sala 1\"]",
                        "[{\"icon\":\"twitter\",\"url\":\"http://twitter.com\"},{\"icon\":\"linkedin\",\"url\":\"http://www.linkedin.com\"},{\"icon\":\"facebook\",\"url\":\"http://www.facebook.com/sample.speaker\"},{\"icon\":\"google_plus\",\"url\":\"https://plus.google.com\"}]",
                        1));

        // The list always holds exactly one speaker, so code that expects several items or an
        // empty list is not exercised by this fixture.
        return result;
    }

    /**
     * Returns the same values as the single element of getSpeakerItems, but sets each field
     * directly instead of going through the factory method.
     */
    public static Speaker getSpeakerItem() {
        Speaker item = new Speaker();
        item.id = "1";
        item.name = "Mark Leanders";
        item.photo = "{\"real\":\"https://media.example/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list\":\"https://media.example/media/multi/media/cache/list_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_big\":\"https://media.example/media/multi/media/cache/detail_big_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium\":\"https://media.example/media/multi/media/cache/detail_medium_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium_rect\":\"https://media.example/media/multi/media/cache/detail_medium_rect_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_small\":\"https://media.example/media/multi/media/cache/detail_small_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_carousel\":\"https://media.example/media/multi/media/cache/carousel_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list_uncropped\":\"https://media.example/media/multi/media/cache/list_uncropped_xhdpi/images/multi/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\"}";
        item.title = "General Manager at Brightline";
        // The bio keeps HTML entities such as &rsquo; and <br /> tags along with literal newlines.
        // It exercises code that renders markup rather than plain text.
        item.bio = "Mark Leanders is General Manager at Brightline, He joined Brightline in 1980 and was the company&rsquo;s first business manager. Before becoming CEO in 2000, his roles at Brightline included senior vice president of sales and support, senior vice president of systems software and vice president of marketing.<br />\n<br />\nMark and the company's leaders focus on creating a family of devices and services for individuals and businesses that empower people around the globe at home, at work and on the go, for the activities they value most. Under his leadership, Brightline has more than tripled revenue and doubled profits since 2000.<br />\n<br />\nMark was born in March 1956, and he grew up near Detroit where his father worked as a manager at FMC, Mark learned a bachelor&rsquo;s degree in mathematics and economics from Harvard University. He worked for two years at P&G Co. as an assistant product manager and attended Stanford University Graduate School of Business before joining Brightline.";
        item.url = "http://blog.example/";
        item.email = "hola@company.example";
        // The tags JSON array has two entries, which gives code that splits or joins tags more
        // than one value to work with.
        item.tags = "[\"Brightline\",\"Sala 1\"]";
        // Four social network entries, each with an icon name and a url, give icon-lookup code
        // several different keys to resolve.
        item.socialNets = "[{\"icon\":\"twitter\",\"url\":\"http://twitter.com\"},{\"icon\":\"linkedin\",\"url\":\"http://www.linkedin.com\"},{\"icon\":\"facebook\",\"url\":\"http://www.facebook.com/sample.speaker\"},{\"icon\":\"google_plus\",\"url\":\"https://plus.google.com\"}]";
        // A position of 1 matches the value passed in getSpeakerItems, so ordering by position
        // gives the same result for both fixtures.
        item.position = 1;
        return item;
    }

}
