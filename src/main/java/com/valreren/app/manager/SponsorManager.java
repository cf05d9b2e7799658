/*
 * Turns an event's stored favourites into sponsor records. It reads the favourite rows of type
 * "sponsor" for the event, keeps only their item ids, and asks the sponsor repository for those
 * ids with the caller's filters applied.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.Favourite;
import com.valreren.app.model.Sponsor;

import java.util.ArrayList;
import java.util.HashMap;

public class SponsorManager extends BaseManager {

    public SponsorManager(Context ctx) {
        super(ctx);
    }

    public ArrayList<Sponsor> getFromFavourites(String eventId, HashMap<String, Filter> filters) {
        ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager().getFavouriteRepository().findAllByTypeAndEvent("sponsor", eventId);

        ArrayList<String> ids = new ArrayList<>();

        for (Favourite f : favourites) {
            ids.add(f.itemId);
        }

        // The raw cast assigns the repository result as a sponsor list, with no element check at
        // this line.
        ArrayList<Sponsor> sponsors = (ArrayList) valrerenContext.getDatabaseManager().getSponsorRepository().findByIds(eventId, ids, filters);

        return sponsors;
    }

}
