package com.valreren.app.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Meeting times: the API sends local times ("yyyy-MM-dd'T'HH:mm:ss") of the event's timezone.
 */
public class DateParser {

    private static final String API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static Date parse(String time, String timeZone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(API_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.parse(time);
    }

    /**
     * The current time in the given timezone, e.g. "14:05".
     */
    public static String formatTimeZone(String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date());
    }
}
