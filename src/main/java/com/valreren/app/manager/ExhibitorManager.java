/*
 * Loads the exhibitors favourited for an event: it collects the item ids of that event's
 * "exhibitor" favourites, then fetches those exhibitors by id with the given filters.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Favourite;

import java.util.ArrayList;
import java.util.HashMap;

public class ExhibitorManager extends BaseManager {
    public ExhibitorManager(Context context) {
        super(context);
    }

    public ArrayList<Exhibitor> getFromFavourites(String event, HashMap<String, Filter> filters) {
        ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager().getFavouriteRepository().findAllByTypeAndEvent("exhibitor", event);
        ArrayList<String> ids = new ArrayList<>();
        for (Favourite favourite : favourites) {
            ids.add(favourite.itemId);
        }
        // The raw cast adapts findByIds' result to ArrayList<Exhibitor>; an event without
        // exhibitor favourites passes an empty id list.
        return (ArrayList) valrerenContext.getDatabaseManager().getExhibitorRepository().findByIds(event, ids, filters);
    }
}
