/*
 * Date helpers for meeting intervals, whose times arrive as yyyy-MM-dd'T'HH:mm:ss text. formatDate
 * parses that text and reformats it with a given pattern. formatInterval joins the start and end
 * as HH:mm - HH:mm, so 09:30:00 to 10:00:00 gives 09:30 - 10:00.
 */
package com.valreren.app.next.app.section.meetings.foreplay;

import com.valreren.app.next.api.entities.MeetingInterval;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MeetingFormatter {

    private static Date parseDate(String dateString) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH );

        Date result = format.parse(dateString);
        return result;
    }

    public static String formatDate(String dateString, String format)
    {
        try {
            Date d = parseDate(dateString);

            SimpleDateFormat dateFormat = new SimpleDateFormat( format, Locale.ENGLISH );

            return dateFormat.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparseable input is logged and yields the literal text error, and that text is what
        // callers then display.
        return "error";
    }

    public static String formatInterval( MeetingInterval interval )
    {
        return formatDate( interval.getStartTime(), "HH:mm" ).concat(" - ").concat( formatDate( interval.getEndTime(), "HH:mm" ) );
    }
}
