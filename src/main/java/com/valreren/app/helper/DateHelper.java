package com.valreren.app.helper;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting for the screens. With useEventTimezone the date is shown in the current event's
 * timezone (when it has one), otherwise in the device's.
 */
public class DateHelper {

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Formats with the locale of the context's configuration.
     */
    public static String formatDate(Context context, Date date, String pattern, boolean useEventTimezone) {
        return format(date, pattern, context.getResources().getConfiguration().locale, useEventTimezone ? eventTimezone() : null);
    }

    public static String formatDate2(Date date, String pattern, boolean useEventTimezone) {
        return format(date, pattern, Locale.getDefault(), useEventTimezone ? eventTimezone() : null);
    }

    /**
     * Formats in the given timezone id; null keeps the device's timezone.
     */
    public static String formatDate2(Context context, Date date, String pattern, String timezone) {
        return format(date, pattern, context.getResources().getConfiguration().locale, timezone);
    }

    private static String eventTimezone() {
        AppEvent appEvent = ValrerenContext.getInstance().getCurrentAppEvent();
        return appEvent != null ? appEvent.timezone : null;
    }

    private static String format(Date date, String pattern, Locale locale, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        if (timezone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(date);
    }
}
