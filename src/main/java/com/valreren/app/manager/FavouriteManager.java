/*
 * Adds, removes and queries favourites through one FavouriteRepository, scoping lookups to the
 * current app event from valrerenContext. toggleFavourite deletes a matching favourite or creates
 * a new one. It logs either change to FlurryTools with a title read from the repository that
 * matches the favourite's type. The overlap check loads every favourited agenda item of the
 * current event and tests its time range against a given item.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Favourite;
import com.valreren.app.repository.FavouriteRepository;
import com.valreren.app.utils.FlurryTools;

import java.util.ArrayList;

public class FavouriteManager extends BaseManager {
    /**
     * This field initializer runs after the BaseManager constructor, so valrerenContext is already
     * set when it is read.
     */
    FavouriteRepository favouriteRepository = valrerenContext.getDatabaseManager().getFavouriteRepository();

    public FavouriteManager(Context context) {
        super(context);
    }

    /**
     * Speakers, agenda items and attendees supply their title field, while exhibitors and sponsors
     * supply their name. Any other type yields null, and that null is what gets logged.
     */
    private String getFavouriteTitle(Favourite favourite) {
        if (favourite.type.equals("speaker")) {
            return valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(favourite.itemId).title;
        } else if (favourite.type.equals("exhibitor")) {
            return valrerenContext.getDatabaseManager().getExhibitorRepository().findOneById(favourite.itemId).name;
        } else if (favourite.type.equals("agenda_item")) {
            return valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(favourite.itemId).title;
        } else if (favourite.type.equals("attendee")) {
            return ((Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(favourite.itemId)).title;
        } else if (favourite.type.equals("sponsor")) {
            return valrerenContext.getDatabaseManager().getSponsorRepository().findOneById(favourite.itemId).name;
        }
        return null;
    }

    public boolean isAgendaItemOverlap(String itemId) {
        return isAgendaItemOverlap(valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(itemId));
    }

    public boolean isFavourite(String type, String id) {
        return favouriteRepository.isFavourite(type, id, valrerenContext.getCurrentAppEvent().id);
    }

    public void toggleFavourite(String itemId, String type, String appEventId) {
        // The lookup uses the current event's id, but a new favourite is stored under the
        // appEventId argument, so a later toggle finds it only when callers passed the current
        // event's id.
        Favourite favourite = favouriteRepository.findOneByTypeAndItem(type, itemId, valrerenContext.getCurrentAppEvent().id);
        AppEvent currentAppEvent = valrerenContext.getCurrentAppEvent();

        if (favourite != null) {
            FlurryTools.logEvent("delete Favourite", FlurryTools.getParams(favourite.itemId, favourite.type, getFavouriteTitle(favourite), (currentAppEvent != null ? currentAppEvent.id : null)));
            favouriteRepository.delete(favourite);
        } else {
            Favourite favouriteNewOne = new Favourite();
            favouriteNewOne.itemId = itemId;
            favouriteNewOne.type = type;
            favouriteNewOne.appEventId = appEventId;
            favouriteRepository.create(favouriteNewOne);

            FlurryTools.logEvent("add Favourite", FlurryTools.getParams(favouriteNewOne.itemId, favouriteNewOne.type, getFavouriteTitle(favouriteNewOne), (currentAppEvent != null ? currentAppEvent.id : null)));
        }
    }

    public boolean isAgendaItemOverlap(AgendaItem agendaItem) {
        // Gathers the ids of all agenda items favourited in the current event, then loads those
        // items so their dates can be compared.
        ArrayList<Favourite> favourites = favouriteRepository.findAllByTypeAndEvent("agenda_item", valrerenContext.getCurrentAppEvent().id);
        ArrayList<String> ids = new ArrayList<>();

        for (Favourite favourite : favourites) {
            ids.add(favourite.itemId);
        }

        ArrayList<AgendaItem> favouriteAgendaItems = (ArrayList<AgendaItem>) (ArrayList) valrerenContext.getDatabaseManager().getAgendaRepository().findByIds(valrerenContext.getCurrentAppEvent().id, ids, null);
        for (AgendaItem item : favouriteAgendaItems) {
            // Two ranges overlap when each starts before the other ends, so ranges that only touch
            // do not count. Example: a favourite from 10:00 to 11:00 against an item from 10:30 to
            // 12:00 gives 10:00 < 12:00 and 11:00 > 10:30, so true. Against 11:00 to 12:00, the
            // test 11:00 > 11:00 fails. If agendaItem is itself a favourite with a positive
            // duration, it matches itself.
            if (item.dateFrom.getTime() < agendaItem.dateTo.getTime() && item.dateTo.getTime() > agendaItem.dateFrom.getTime())
                return true;
        }

        return false;
    }
}
