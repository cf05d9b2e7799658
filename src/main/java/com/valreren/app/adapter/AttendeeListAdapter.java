/*
 * Binds a cursor of attendee ids to list rows: each row's id is looked up in the attendee
 * repository, and the row shows the name, a "company - title" line, an optional company header, a
 * favourite marker, a photo, a selection highlight and a logged-in badge. The two-argument
 * changeCursor sets the filter type, reads two config flags and clears the header cache. Until it
 * runs, both flags stay false and filterType stays null. A map of selected items, keyed by id,
 * drives the row highlight and the batch favourite add and remove actions.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AttendeeListAdapter extends CursorAdapter implements SelectableListAdapterInterface {

    /**
     * Holds a row's child views; newView stores it as the view tag so that bindView can reuse it
     * on recycled rows instead of looking the views up again.
     */
    static class ViewHolder {
        View valrerenListItem;
        TextView header;
        TextView textView;
        TextView title;
        ImageView photo;
        ImageView favourite;
        CustomImageView favourite2;
        ImageView hasLogged;
        View bullet;
        View bullet2;
        View favouriteButtonArea;
    }

    ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Maps each selected item's getId() to the item itself, so selection works by id, not by
     * object identity.
     */
    private HashMap<String, Object> selectItemCabHashMap = new HashMap<String, Object>();
    /**
     * Only the value 1 turns on company headers; a null value turns them off.
     */
    Integer filterType;
    private boolean add_favorite_in_listings;
    private boolean show_logged_filter_in_attendee;
    /**
     * Maps a company name to the id of the first attendee in the current cursor with that company;
     * canShowHeader fills it lazily.
     */
    HashMap<String, String> attendeeCompany = new HashMap<>();

    // Scans the current cursor for the first attendee of the company, restoring its position
    private String firstAttendeeIdOfCompany(String company, String fallbackId) {
        Cursor cursor = getCursor();
        // The cursor is the one the list is reading, so its position is saved here and restored
        // after the scan.
        int position = cursor.getPosition();
        String firstId = null;
        // Stops at the first match, but every step loads an attendee from the repository. For rows
        // A(acme), B(beta), C(acme), asking about acme returns A's id after one row.
        for (cursor.moveToFirst(); firstId == null && !cursor.isAfterLast(); cursor.moveToNext()) {
            Attendee other = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(BaseParser.getString(cursor, "attendeeId"));
            if (other != null && company.equals(other.company)) {
                firstId = other.id;
            }
        }
        cursor.moveToPosition(position);
        // Used when no row matches, which makes the asking attendee the one that owns the header.
        return firstId != null ? firstId : fallbackId;
    }

    // The company header is shown only on the first attendee in the list for each company
    private boolean canShowHeader(Attendee attendee) {
        // Null or blank company names never get a header.
        if (attendee.company == null || attendee.company.trim().length() == 0) {
            return false;
        } else if (!attendeeCompany.containsKey(attendee.company)) {
            // The first time a company is seen, its owner is found and cached. If C is bound
            // before A, the cache gets acme→A, C gets false, and A later returns true through the
            // next branch.
            attendeeCompany.put(attendee.company, firstAttendeeIdOfCompany(attendee.company, attendee.id));
            return attendeeCompany.get(attendee.company).equals(attendee.id);
        } else if (attendeeCompany.get(attendee.company).equals(attendee.id)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void addSelectedToFavourite() {

        // Toggles only items that are not favourites yet, so a batch add never turns a favourite
        // off; each key equals its item's getId().
        Set set = selectItemCabHashMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            IdInterface item = (IdInterface) mentry.getValue();
            if (!valrerenContext.getFavouriteManager().isFavourite("attendee", item.getId()))
                valrerenContext.getFavouriteManager().toggleFavourite((String) mentry.getKey(), "attendee", valrerenContext.getCurrentAppEvent().id);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor supplies only the id; the full Attendee is loaded from the repository on
        // every bind.
        final String attendeeId = BaseParser.getString(cursor, "attendeeId");
        ViewHolder holder = (ViewHolder) view.getTag();
        final Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);
        holder.textView.setText(attendee.name);

        // With company "Acme" and title "CTO" this gives "Acme - CTO"; with only a company it
        // gives "Acme - "; with only a title it gives "CTO".
        String title = "";
        if (attendee.company != null) {
            title = attendee.company + " - ";
        }

        if (attendee.title != null) {
            title = title + attendee.title;
        }

        holder.title.setText(title);

        // The null check comes before the comparison with 1, which unboxes filterType.
        if (filterType != null && filterType == 1 && canShowHeader(attendee)) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(attendee.company);
        } else {
            holder.header.setVisibility(View.GONE);
        }

        // With the flag on, favourite2 shows a star that can be tapped; with it off, the passive
        // favourite icon is shown only for favourites.
        if (add_favorite_in_listings) {
            if (valrerenContext.getFavouriteManager().isFavourite("attendee", attendee.id)) {
                holder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_important));
            } else {
                holder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_not_important));
            }
            // The listener is set again on every bind because rows are recycled, and it captures
            // this row's attendee. notifyDataSetChanged then rebinds the rows so the star shows
            // the new state.
            holder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    valrerenContext.getFavouriteManager().toggleFavourite(attendee.id, "attendee", valrerenContext.getCurrentAppEvent().id);
                    notifyDataSetChanged();
                }
            });
        } else {
            if (valrerenContext.getFavouriteManager().isFavourite("attendee", attendee.id)) {
                holder.favourite.setVisibility(View.VISIBLE);
            } else {
                holder.favourite.setVisibility(View.GONE);
            }
        }

        if (holder.photo != null) {
            ImageDownloader dowloader = new ImageDownloader();
            dowloader.download(attendee.getPhotoObject().list,
                    holder.photo,
                    valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getAttendeeListConfig());
        }

        // Both branches set the background, so a recycled row never keeps the highlight of a row
        // it showed before.
        if (isSelected(attendee)) {
            holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
        } else {
            holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        if (show_logged_filter_in_attendee == true && attendee.hasLogged == true) {
            holder.hasLogged.setVisibility(View.VISIBLE);
        } else {
            holder.hasLogged.setVisibility(View.GONE);
        }
    }

    public void changeCursor(Cursor cursor, Integer filterType) {
        super.changeCursor(cursor);
        this.filterType = filterType;
        // The flags are read again on every cursor change, so config changes take effect when new
        // data is loaded.
        this.add_favorite_in_listings = this.valrerenContext.getAppPref().config.global.add_favorite_in_listings;
        this.show_logged_filter_in_attendee = this.valrerenContext.getAppPref().config.global.show_logged_filter_in_attendee;
        // Cached header owners belong to the old cursor's order, so they are dropped here.
        this.attendeeCompany.clear();
    }

    @Override
    public int getCountSelected() {
        return selectItemCabHashMap.size();
    }

    @Override
    public boolean isSelected(IdInterface idItem) {

        return selectItemCabHashMap.containsKey(idItem.getId());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // The context must be an Activity, or this cast throws.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_type_1, null);
        holder.valrerenListItem = view.findViewById(R.id.valrerenListItem);
        holder.header = (TextView) view.findViewById(R.id.header);
        holder.textView = (TextView) view.findViewById(R.id.name);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.photo = (ImageView) view.findViewById(R.id.photoList);
        holder.favourite = (ImageView) view.findViewById(R.id.favourite);
        holder.favourite2 = (CustomImageView) view.findViewById(R.id.favourite2);
        holder.bullet = view.findViewById(R.id.bullet);
        holder.bullet2 = view.findViewById(R.id.bullet2);
        holder.hasLogged = (ImageView) view.findViewById(R.id.has_logged);
        holder.favouriteButtonArea = view.findViewById(R.id.favouriteButtonArea);

        // This layout choice is made once for each row that is created, while bindView applies the
        // same flag on every bind.
        if (add_favorite_in_listings) {
            holder.bullet2.setVisibility(View.VISIBLE);
            holder.bullet.setVisibility(View.GONE);
        } else {
            holder.favourite.setVisibility(View.GONE);
        }

        view.setTag(holder);
        return view;
    }

    @Override
    public void removeSelectedToFavourite() {
        // Works like addSelectedToFavourite in reverse: only current favourites are toggled, so a
        // batch remove never adds one.
        Set set = selectItemCabHashMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            IdInterface item = (IdInterface) mentry.getValue();
            if (valrerenContext.getFavouriteManager().isFavourite("attendee", item.getId()))
                valrerenContext.getFavouriteManager().toggleFavourite((String) mentry.getKey(), "attendee", valrerenContext.getCurrentAppEvent().id);
        }
    }

    @Override
    public void selectItemCabHasMapClear() {
        // Empties the selection without refreshing the rows; their highlight changes only at the
        // next bind.
        selectItemCabHashMap.clear();
    }

    @Override
    public void toggleSelectItemCab(IdInterface idItem) {
        // Adds the item if its id is absent and removes it otherwise, so calling this twice
        // restores the earlier state.
        if (!selectItemCabHashMap.containsKey(idItem.getId()))
            selectItemCabHashMap.put(idItem.getId(), idItem);
        else
            selectItemCabHashMap.remove(idItem.getId());
    }

    @Override
    public Attendee getItem(int position) {
        // Returns the Attendee for the row, found by the same repository lookup as bindView,
        // rather than the positioned cursor.
        Cursor cursor = (Cursor) super.getItem(position);
        return (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(BaseParser.getString(cursor, "attendeeId"));
    }

    /**
     * Leaves filterType null and both flags false until the two-argument changeCursor is called.
     */
    public AttendeeListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
