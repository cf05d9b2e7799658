/*
 * Limits rows to the current app event's favourites of type agenda_item, by collecting their item
 * ids and matching them against _id.
 */
package com.valreren.app.filter;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Favourite;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.sql.SQLException;

public class MyAgendaFilter extends Filter{
    /**
     * The context singleton is captured once, when the filter is created.
     */
    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    @Override
    public void applyFilter(Where where) throws SQLException {
        // Favourites are fetched each time the filter is applied, so the ids reflect the current
        // app event at that moment.
        ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager().getFavouriteRepository().findAllByTypeAndEvent("agenda_item", valrerenContext.getCurrentAppEvent().id);

        // Only the item id of each favourite is kept, in the favourites' order.
        ArrayList itemIds = new ArrayList();
        for(Favourite f : favourites) {
            itemIds.add(f.itemId);
        }
        where.and().in("_id", itemIds);
    }

    /**
     * Adds nothing; only the single-argument form applies the favourites.
     */
    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) {

    }

    /**
     * This filter takes no parameter, so there is no value.
     */
    @Override
    public String getValue() {
        return null;
    }
}
