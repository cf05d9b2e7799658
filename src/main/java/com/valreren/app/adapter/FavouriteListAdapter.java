/*
 * Backs a favourites list that mixes section headers with speakers, agenda items, exhibitors,
 * attendees and sponsors. Each item class has its own row layout and view type. The view type
 * comes from the item's exact class in classType. getView uses it twice: first to inflate a row
 * and cache its views in a ViewHolder, then to bind the item's data. A separate selection map,
 * keyed by item id, decides which rows get the highlighted background. It also lets
 * removeSelectedToFavourite unfavourite all selected items in one pass.
 */
package com.valreren.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

public class FavouriteListAdapter extends BaseListAdapter implements SelectableListAdapterInterface {

    /**
     * View type ids. ListView needs them to run from 0 to getViewTypeCount() - 1, so a new type
     * must take the next free number and be added to classType.
     */
    public final static int TYPE_HEADER = 0;
    public static final int TYPE_SPEAKER = 1;
    public static final int TYPE_AGENDA = 2;
    public static final int TYPE_EXHIBITOR = 3;
    public static final int TYPE_ATTENDEE = 4;
    public static final int TYPE_SPONSOR = 5;

    /**
     * Maps an item's exact runtime class to its view type. The lookup uses getClass(), so a
     * subclass of a listed model finds no entry, and unboxing that null in getItemViewType throws.
     * Every item must be an instance of exactly one of these six classes.
     */
    public static HashMap<Class, Integer> classType = new HashMap<Class, Integer>() {{
        put(Header.class, TYPE_HEADER);
        put(Speaker.class, TYPE_SPEAKER);
        put(AgendaItem.class, TYPE_AGENDA);
        put(Exhibitor.class, TYPE_EXHIBITOR);
        put(Attendee.class, TYPE_ATTENDEE);
        put(Sponsor.class, TYPE_SPONSOR);
    }};

    /**
     * Multi-select state, mapping item id to the selected item itself. Keying by id means two
     * objects with the same id count as one selection. The stored value lets
     * removeSelectedToFavourite recover the item's favourite type later.
     */
    private HashMap<String, Object> selectItemCabHashMap = new HashMap<>();

    LayoutInflater inflater;

    public FavouriteListAdapter(Context context) {
        super(context);
        // The context must be an Activity; any other Context fails this cast.
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        return classType.get(getItem(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        // Six, one per classType entry, matching type ids 0 to 5.
        return classType.size();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int type = getItemViewType(position);

        System.out.println("getView " + position + " " + convertView + " type = " + type);

        // Only fresh rows inflate. A recycled convertView always comes from a row of the same view
        // type, so its tagged holder already has the fields this type needs, and the fields of
        // other types stay null.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_HEADER:
                    // This branch never sets valrerenListItem, so header rows never get the
                    // selection background.
                    convertView = inflater.inflate(R.layout.list_item_notification_header, null);
                    holder.header = (TextView) convertView.findViewById(R.id.title);
                    holder.header.setBackgroundColor(Color.parseColor(ColorFaker.list_header_notification_background()));
                    break;

                case TYPE_SPONSOR:
                case TYPE_EXHIBITOR:
                    // Sponsors and exhibitors share this layout and these holder fields but keep
                    // separate view types.
                    convertView = inflater.inflate(R.layout.part_detail_list_item_type_3, null);

                    holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    holder.exhibitor_name = (TextView) convertView.findViewById(R.id.title);
                    holder.exhibitor_photo = (ImageView) convertView.findViewById(R.id.image);
                    holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                    break;

                case TYPE_ATTENDEE:
                case TYPE_SPEAKER:
                    convertView = inflater.inflate(R.layout.list_item_type_1, null);

                    holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    holder.speaker_name = (TextView) convertView.findViewById(R.id.name);
                    holder.speaker_title = (TextView) convertView.findViewById(R.id.title);
                    holder.speaker_photo = (ImageView) convertView.findViewById(R.id.photoList);

                    break;

                case TYPE_AGENDA:
                    convertView = inflater.inflate(R.layout.part_detail_list_item_type_2, null);
                    holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    holder.agenda_title = (TextView) convertView.findViewById(R.id.title);
                    holder.agenda_date = (TextView) convertView.findViewById(R.id.subtitle);
                    holder.agenda_maps = (TextView) convertView.findViewById(R.id.subtitle2);
                    holder.alternate = (ViewGroup) convertView.findViewById(R.id.titleAlternateImage);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, fresh or recycled, so each branch must reset anything a
        // previous item could have changed, such as visibility, image and background.
        switch (type) {
            case TYPE_HEADER:
                Header header = (Header) getItem(position);
                holder.header.setText(header.getTitle());
                break;

            case TYPE_SPEAKER:
                Speaker speaker = (Speaker) getItem(position);

                holder.speaker_name.setText(speaker.name);
                holder.speaker_title.setText(speaker.title);

                // Visibility is set on both paths because a recycled speaker row may still be
                // hidden from an earlier speaker with no title.
                if (speaker.title != null && speaker.title.length() > 0) {
                    holder.speaker_title.setVisibility(View.VISIBLE);
                    holder.speaker_title.setText(speaker.title);
                } else {
                    holder.speaker_title.setVisibility(View.GONE);
                }

                // A new ImageDownloader per bind loads the speaker's list-size photo, using the
                // speaker list settings from the photo manager.
                if (holder.speaker_photo != null) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(speaker.getPhotoObject().list, holder.speaker_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSpeakerListConfig(null));
                }

                // Selected rows get final_color_7 and others get final_color_1. Setting both cases
                // stops a recycled row from keeping the previous item's highlight.
                if (isSelected(speaker))
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                else
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                break;

            case TYPE_ATTENDEE:
                Attendee attendee = (Attendee) getItem(position);

                holder.speaker_name.setText(attendee.name);
                holder.speaker_title.setText(attendee.title);

                if (holder.speaker_photo != null) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(attendee.getPhotoObject().list, holder.speaker_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeListConfig());
                }

                if (isSelected(attendee))
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                else
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                break;

            case TYPE_EXHIBITOR:
                Exhibitor exhibitor = (Exhibitor) getItem(position);

                holder.exhibitor_name.setText(exhibitor.name);

                // Exhibitors and sponsors use the uncropped list photo with the exhibitor list
                // settings.
                if (holder.exhibitor_photo != null) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(exhibitor.getPhotoObject().listUncropped, holder.exhibitor_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorListConfig());
                }

                // These rows never use the layout's subtitle, so it is hidden on every bind.
                holder.subtitle.setVisibility(View.GONE);

                if (isSelected(exhibitor))
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                else
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                break;

            case TYPE_SPONSOR:
                Sponsor sponsor = (Sponsor) getItem(position);

                holder.exhibitor_name.setText(sponsor.name);

                if (holder.exhibitor_photo != null) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(sponsor.getPhotoObject().listUncropped, holder.exhibitor_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorListConfig());
                }

                holder.subtitle.setVisibility(View.GONE);

                if (isSelected(sponsor))
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                else
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                break;

            case TYPE_AGENDA:
                AgendaItem agendaItem = (AgendaItem) getItem(position);

                holder.agenda_title.setText(agendaItem.title);
                // The end time dateTo is formatted with kk:mm, a 24-hour clock counting 1 to 24,
                // and placed into the to_hour_text string. The StringFormatMatches suppression on
                // getView covers this format call.
                holder.agenda_date.setText(String.format(context.getText(R.string.to_hour_text).toString(),
                        DateHelper.formatDate(context, agendaItem.dateTo, "kk:mm", true)));

                // A null map string hides the line, so a recycled row never shows the previous
                // item's location.
                final String mapsToString = agendaItem.getMapsToString();

                if (mapsToString != null) {
                    holder.agenda_maps.setVisibility(View.VISIBLE);
                    holder.agenda_maps.setText(mapsToString);
                } else {
                    holder.agenda_maps.setVisibility(View.GONE);
                }

                // A new day-and-month badge is inflated on each bind. Passing convertView as the
                // parent with attachToRoot false only supplies layout params.
                final View alternateInfo = inflater.inflate(R.layout.part_detail_alternate_agenda_item_info, (ViewGroup) convertView, false);
                TextView day = (TextView) alternateInfo.findViewById(R.id.day);
                TextView month = (TextView) alternateInfo.findViewById(R.id.month);

                // The start date dateFrom supplies the day through pattern d and the month through
                // pattern LLL, and the month is upper-cased for display.
                day.setText(DateHelper.formatDate2(agendaItem.dateFrom, "d", true));
                month.setText(DateHelper.formatDate2(agendaItem.dateFrom, "LLL", true).toUpperCase());

                // Clearing first is required; without it, every rebind of a recycled row would
                // append another badge.
                holder.alternate.removeAllViews();
                holder.alternate.addView(alternateInfo);

                if (isSelected(agendaItem))
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                else
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                break;
        }

        return convertView;
    }

    @Override
    public boolean isSelected(IdInterface id) {
        // Checks by id only, so any object whose getId() matches a selected id shows as selected.
        return selectItemCabHashMap.containsKey(id.getId());
    }

    @Override
    public void addSelectedToFavourite() {

    }

    @Override
    public void removeSelectedToFavourite() {
        // Entries whose value has no favourite type are skipped. The favourite is toggled only
        // when it is currently set, so this loop only ever removes favourites. The selection map
        // itself is left as is; selectItemCabHasMapClear empties it.
        String type;
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            type = getType(entry.getValue());
            if (type != null) {
                if (valrerenContext.getFavouriteManager().isFavourite(type, ((IdInterface) entry.getValue()).getId()))
                    valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), type, valrerenContext.getCurrentAppEvent().id);
            }

        }
    }

    /**
     * Gives the type key passed to the favourite manager. The first matching instanceof wins, and
     * any other object, a Header for example, gives null.
     */
    private String getType(Object value) {
        if (value instanceof Speaker) {
            return "speaker";
        } else if (value instanceof AgendaItem) {
            return "agenda_item";
        } else if (value instanceof Exhibitor) {
            return "exhibitor";
        } else if (value instanceof Attendee) {
            return "attendee";
        } else if (value instanceof Sponsor) {
            return "sponsor";
        } else
            return null;
    }

    @Override
    public void toggleSelectItemCab(IdInterface id) {
        // Adds the item when its id is absent and removes it otherwise, so two calls with the same
        // id restore the earlier state.
        if (!selectItemCabHashMap.containsKey(id.getId()))
            selectItemCabHashMap.put(id.getId(), id);
        else
            selectItemCabHashMap.remove(id.getId());
    }

    @Override
    public void selectItemCabHasMapClear() {
        selectItemCabHashMap.clear();
    }

    @Override
    public int getCountSelected() {
        // Counts distinct selected ids.
        return selectItemCabHashMap.size();
    }

    /**
     * Holds one row's views. Each view type fills only its own fields and the rest stay null. The
     * speaker fields also serve attendees, and the exhibitor fields also serve sponsors.
     */
    static class ViewHolder {
        TextView header;
        TextView subtitle;
        ImageView exhibitor_photo;
        TextView exhibitor_name;

        TextView speaker_name;
        TextView speaker_title;
        ImageView speaker_photo;
        View valrerenListItem;

        ViewGroup alternate;
        TextView agenda_title;
        TextView agenda_date;
        TextView agenda_maps;
    }
}
