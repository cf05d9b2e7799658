package com.valreren.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * YouTube links inside comment texts: youtube.com/watch?v=ID, youtube.com/embed/ID,
 * youtube.com/v/ID and youtu.be/ID, with or without scheme and www/m prefix.
 */
public class UrlTools {

    private static final Pattern YOUTUBE = Pattern.compile(
            "(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:\\S*?&)?v=|embed/|v/)|youtu\\.be/)([\\w-]{11})\\S*",
            Pattern.CASE_INSENSITIVE);

    /**
     * The video id of the first YouTube link in the text, or null.
     */
    public static String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * The first YouTube link in the text, or null when it has none.
     */
    public static String firstYoutubeLink(String text) {
        Matcher matcher = YOUTUBE.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * True when the whole text (ignoring surrounding blanks) is one YouTube link.
     */
    public static boolean isYouTubeUrl(String text) {
        return YOUTUBE.matcher(text.trim()).matches();
    }
}
