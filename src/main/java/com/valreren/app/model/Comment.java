/*
 * Models a comment parsed from a JSON map or round-tripped through Gson, with an author, an
 * optional parent and optional file and video attachments. parseFromLinkedTreeMap fills every
 * field and parses the parent with parent parsing turned off, so nesting stops at one level. The
 * has* checks and showMessage then decide what the comment displays: attachments, a YouTube link
 * from the body, an image from the image JSON, or plain text.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.UrlTools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

/**
 * A comment with optional parent, author, image, file and video.
 */
public class Comment {

    public String id;
    public String body;
    public Date createdAt;
    public String image;
    public Comment parent;
    public Attendee author;
    /**
     * Both attachments use the same File holder, but only video receives url_thumbnail.
     */
    private File file;
    private File video;

    /**
     * Reused by every getImageObject call, which repopulates it from image each time.
     */
    protected Photo imageObject = new Photo();

    public Comment() {
    }

    /**
     * Gson fills fields by name, including the private file and video fields.
     */
    public static Comment createFromJson(String value) {
        Gson gson = new Gson();
        return gson.fromJson(value, Comment.class);
    }

    public static String toJson(Comment comment) {
        return new Gson().toJson(comment);
    }

    public Date createdAt() {
        return createdAt;
    }

    public File getFile() {
        return file;
    }

    public Photo getImageObject() {
        // Repopulating on every call keeps the result in step with the current image string.
        imageObject.populate(image);
        return imageObject;
    }

    public File getVideo() {
        return video;
    }

    public String getYoutubeLink() {
        return UrlTools.firstYoutubeLink(body);
    }

    public String getYoutubeLinkId() {
        // Passes the first YouTube link found in body to the id extraction.
        return UrlTools.extractVideoIdFromUrl(getYoutubeLink());
    }

    public boolean hasFile() {
        return file != null;
    }

    public boolean hasImage() {
        // True when the parsed image has a non-empty list value; the image is repopulated twice
        // here, once per getImageObject call.
        return getImageObject().list != null && !getImageObject().list.equals("");
    }

    public boolean hasOnlyLink() {
        return body != null && UrlTools.isYouTubeUrl(body);
    }

    public boolean hasResponse() {
        return parent != null;
    }

    public boolean hasThumbnail() {
        return hasVideo() && getVideo().url_thumbnail != null && !getVideo().url_thumbnail.equals("");
    }

    public boolean hasVideo() {
        return video != null;
    }

    public boolean hasYoutubeLink() {
        return body != null && UrlTools.firstYoutubeLink(body) != null;
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, String appEventId, boolean parseParent) {
        this.id = (String) BaseParser.getValue(item, "id");
        this.body = (String) BaseParser.getValue(item, "body");
        this.createdAt = BaseParser.getDateValue(item, "created_at");
        this.image = BaseParser.getValueJson(item, "image");
        this.author = new Attendee();
        // An author is always created, and it is filled from the nested "author" map.
        this.author.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) BaseParser.getValue(item, "author"));

        // The parent is parsed only when requested and present.
        if (parseParent && BaseParser.getValue(item, "parent") != null) {
            this.parent = new Comment();
            // Passing false stops the recursion, so a parent's own parent is never parsed.
            this.parent.parseFromLinkedTreeMap(
                    (LinkedTreeMap<String, Object>) BaseParser.getValue(item, "parent"),
                    null, false);
        }
        // The attachment map is copied key by key into a File, with size_bytes read as a Double.
        Object fileMap = BaseParser.getValue(item, "file");
        if (fileMap != null) {
            file = new File();
            file.filename = (String) BaseParser.getValue(fileMap, "filename");
            file.url = (String) BaseParser.getValue(fileMap, "url");
            file.mime_type = (String) BaseParser.getValue(fileMap, "mime_type");
            file.extension = (String) BaseParser.getValue(fileMap, "extension");
            file.size_bytes = BaseParser.getDoubleValue(fileMap, "size_bytes");
        }
        Object videoMap = BaseParser.getValue(item, "video");
        if (videoMap != null) {
            video = new File();
            video.filename = (String) BaseParser.getValue(videoMap, "filename");
            video.url = (String) BaseParser.getValue(videoMap, "url");
            video.mime_type = (String) BaseParser.getValue(videoMap, "mime_type");
            video.extension = (String) BaseParser.getValue(videoMap, "extension");
            video.size_bytes = BaseParser.getDoubleValue(videoMap, "size_bytes");
            video.url_thumbnail = (String) BaseParser.getValue(videoMap, "url_thumbnail");
        }
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, String appEventId) {
        this.parseFromLinkedTreeMap(item, appEventId, true);
    }

    /**
     * The body is shown as text only when there is no file, no video and the body does not pass
     * isYouTubeUrl; a null or empty body shows nothing.
     */
    public boolean showMessage() {
        if (hasFile() || hasVideo() || hasOnlyLink()) {
            return false;
        } else if (body != null && body.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Plain data holder filled by parseFromLinkedTreeMap or by Gson; outside code can change only
     * url_thumbnail.
     */
    public static class File {
        private String filename;
        private String url;
        private String url_thumbnail;
        private String mime_type;
        private String extension;
        private Double size_bytes;

        public String getExtension() {
            return extension;
        }

        public String getFilename() {
            return filename;
        }

        public String getMime_type() {
            return mime_type;
        }

        public Double getSize_bytes() {
            return size_bytes;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_thumbnail() {
            return url_thumbnail;
        }

        public void setUrl_thumbnail(String url_thumbnail) {
            this.url_thumbnail = url_thumbnail;
        }
    }
}
