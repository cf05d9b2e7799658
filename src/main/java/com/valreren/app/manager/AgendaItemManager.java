/*
 * Builds agenda data for the current event: it loads favourited agenda items, hands an item to the
 * system calendar editor, and flattens items into day and hour headers for a sectioned list. Day
 * and hour keys are read from one static calendar, which getGregorianCalendar resets to the
 * device's default zone and then moves to the event's timezone when one is set. As a result,
 * grouping follows the event's zone.
 */
package com.valreren.app.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valreren.app.adapter.header.AgendaDayHeader;
import com.valreren.app.adapter.header.AgendaHourHeader;
import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Favourite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AgendaItemManager extends BaseManager {

    FavouriteManager favouriteManager;
    /**
     * Static, so every instance shares one calendar; it is created lazily on the first
     * getGregorianCalendar call.
     */
    static private GregorianCalendar gregorianCalendar;
    /**
     * The zone the calendar had when created; restoring it means an event without a timezone
     * doesn't inherit the previous event's zone.
     */
    private static TimeZone defaultTimezone;

    public AgendaItemManager(Context context) {
        super(context);
        this.favouriteManager = this.valrerenContext.getFavouriteManager();
    }

    /**
     * Runs two queries: first the agenda_item favourites of the event, collecting their itemIds,
     * and then the agenda items with those ids under the given filters.
     */
    public ArrayList<AgendaItem> getFromFavourites(String eventId, HashMap<String, Filter> filters) {
        ArrayList<Favourite> favourites = this.valrerenContext.getDatabaseManager()
                .getFavouriteRepository()
                .findAllByTypeAndEvent("agenda_item", eventId);
        ArrayList<String> ids = new ArrayList<String>();
        for (Favourite fav : favourites) {
            ids.add(fav.itemId);
        }

        ArrayList<AgendaItem> items = (ArrayList<AgendaItem>) this.valrerenContext.getDatabaseManager()
                .getAgendaRepository()
                .findByIds(eventId, ids, filters);
        return items;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addToCalendar(Activity activity, String id) {
        AgendaItem item = this.valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(id);
        Calendar calendarDateFrom = Calendar.getInstance();

        calendarDateFrom.setTime(item.dateFrom);
        if (this.valrerenContext.getCurrentAppEvent().timezone != null)
            calendarDateFrom.setTimeZone(TimeZone.getTimeZone(this.valrerenContext.getCurrentAppEvent().timezone));

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        // getTimeInMillis is an absolute instant, so the zone change doesn't shift beginTime or
        // endTime; the zone only decides the eventTimezone extra.
        intent.putExtra("beginTime", calendarDateFrom.getTimeInMillis());
        calendarDateFrom.setTime(item.dateTo);
        intent.putExtra("eventTimezone", calendarDateFrom.getTimeZone().getID());
        intent.putExtra("endTime", calendarDateFrom.getTimeInMillis());
        intent.putExtra("title", item.title);
        activity.startActivity(intent);
    }

    /**
     * Day key as year, two-digit month and two-digit day. MONTH is zero-based, so day 5 of month
     * index 2 gives the year followed by 0305.
     */
    public String getDay(Date date) {
        GregorianCalendar gregorianCalendar = this.getGregorianCalendar(date);
        return String.format("%s%02d%02d",
                gregorianCalendar.get(Calendar.YEAR),
                gregorianCalendar.get(Calendar.MONTH) + 1,
                gregorianCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds the two-digit hour and minute plus a literal 00 to the getDay form, so items starting
     * at 14:30 and 14:45 get separate keys (…143000, …144500).
     */
    public String getDayHour(Date date) {
        GregorianCalendar gregorianCalendar = this.getGregorianCalendar(date);
        return String.format("%s%02d%02d%02d%02d00",
                gregorianCalendar.get(Calendar.YEAR),
                gregorianCalendar.get(Calendar.MONTH) + 1,
                gregorianCalendar.get(Calendar.DAY_OF_MONTH),
                gregorianCalendar.get(Calendar.HOUR_OF_DAY),
                gregorianCalendar.get(Calendar.MINUTE));
    }

    // Shared calendar, reset to the default timezone before each use
    public GregorianCalendar getGregorianCalendar(Date date) {
        if (this.gregorianCalendar == null) {
            this.gregorianCalendar = new GregorianCalendar();
            this.defaultTimezone = gregorianCalendar.getTimeZone();
        }

        this.gregorianCalendar.setTimeZone(defaultTimezone);
        this.gregorianCalendar.setTime(date);
        // The object returned is the shared one, so the next call on any instance replaces its
        // time and zone.
        String appTimezone = this.valrerenContext.getCurrentAppEvent().timezone;
        if (appTimezone != null) {
            gregorianCalendar.setTimeZone(TimeZone.getTimeZone(appTimezone));
        }
        return this.gregorianCalendar;
    }

    /**
     * Joins start and end in kk:mm with " - "; DateHelper's flag is true only when the event has a
     * timezone.
     */
    public String getHoursRange(AgendaItem agendaItem) {
        AppEvent appEvent = this.valrerenContext.getCurrentAppEvent();
        String hourRange = DateHelper.formatDate(this.context,
                agendaItem.dateFrom,
                "kk:mm",
                appEvent.timezone != null) + " - ";
        hourRange += DateHelper.formatDate(this.context,
                agendaItem.dateTo,
                "kk:mm",
                appEvent.timezone != null);

        return hourRange;
    }

    /**
     * Items are bucketed in nested HashMaps by getDay and getDayHour of dateFrom. Each day header
     * is followed by, for each start key, an hour header and that key's items. Days and hours come
     * out in HashMap iteration order, which is not sorted; items inside a bucket keep input order.
     */
    public List<?> groupInDays(ArrayList<AgendaItem> items) {
        ArrayList<Object> headerItems = new ArrayList<Object>();
        HashMap<String, HashMap<String, ArrayList<AgendaItem>>> groupedItems = new HashMap<String, HashMap<String, ArrayList<AgendaItem>>>();

        for (AgendaItem item : items) {
            String currDate = this.getDay(item.dateFrom);
            String currDateHour = this.getDayHour(item.dateFrom);

            if (!groupedItems.containsKey(currDate)) {
                groupedItems.put(currDate, new HashMap<String, ArrayList<AgendaItem>>());
            }

            if (!groupedItems.get(currDate).containsKey(currDateHour)) {
                groupedItems.get(currDate).put(currDateHour, new ArrayList<AgendaItem>());
            }

            groupedItems.get(currDate).get(currDateHour).add(item);
        }

        for (Map.Entry<String, HashMap<String, ArrayList<AgendaItem>>> dayEntry : groupedItems.entrySet()) {
            String day = dayEntry.getKey();
            HashMap<String, ArrayList<AgendaItem>> subitems = dayEntry.getValue();
            headerItems.add(new AgendaDayHeader(day));

            for (Map.Entry<String, ArrayList<AgendaItem>> hourEntry : subitems.entrySet()) {
                String hour = hourEntry.getKey();
                ArrayList<AgendaItem> hourItems = hourEntry.getValue();
                headerItems.add(new AgendaHourHeader(hour));

                for (AgendaItem subitem : hourItems) {
                    headerItems.add(subitem);
                }
            }
        }

        return headerItems;
    }

    public boolean isFavourite(AgendaItem agendaItem) {
        return this.favouriteManager.isFavourite("agenda_item", agendaItem.id);
    }
}
