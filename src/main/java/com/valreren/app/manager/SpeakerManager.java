/*
 * Finds the speakers the user marked as favourite in an event. It reads that event's favourites of
 * type "speaker", collects their item ids, and asks the speaker repository for those ids with the
 * filters applied.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.Favourite;
import com.valreren.app.model.Speaker;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeakerManager extends BaseManager {

    public SpeakerManager(Context context) {
        super(context);
    }

    /**
     * Speakers the user marked as favourite in the event, with the filters applied.
     */
    public ArrayList<Speaker> getFromFavourites(String eventId, HashMap<String, Filter> filters) {
        ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager().getFavouriteRepository().findAllByTypeAndEvent("speaker", eventId);
        ArrayList<String> ids = new ArrayList<>();
        for (Favourite favourite : favourites) {
            ids.add(favourite.itemId);
        }
        // The repository result is cast unchecked to the list type.
        return (ArrayList) valrerenContext.getDatabaseManager().getSpeakerRepository().findByIds(eventId, ids, filters);
    }
}
