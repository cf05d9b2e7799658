package com.valreren.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;

/**
 * Fills the shared detail parts (header, label and text, agenda row) of the detail screens.
 */
public class PartUtil {

    /**
     * Agenda row as the favourites list shows it (layout part_detail_list_item_type_2): title, end
     * time, maps and the day/month block; the selected background when selected.
     */
    public static View populateAgenda(Context context, LayoutInflater inflater, ViewGroup parent, AgendaItem agendaItem, boolean selected) {
        View view = inflater.inflate(R.layout.part_detail_list_item_type_2, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(agendaItem.title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(String.format(context.getText(R.string.to_hour_text).toString(),
                DateHelper.formatDate(context, agendaItem.dateTo, "kk:mm", true)));
        populateText((TextView) view.findViewById(R.id.subtitle2), agendaItem.getMapsToString());

        ViewGroup alternate = (ViewGroup) view.findViewById(R.id.titleAlternateImage);
        View alternateInfo = inflater.inflate(R.layout.part_detail_alternate_agenda_item_info, alternate, false);
        ((TextView) alternateInfo.findViewById(R.id.day)).setText(DateHelper.formatDate2(agendaItem.dateFrom, "d", true));
        ((TextView) alternateInfo.findViewById(R.id.month)).setText(DateHelper.formatDate2(agendaItem.dateFrom, "LLL", true).toUpperCase());
        alternate.addView(alternateInfo);

        view.findViewById(R.id.valrerenListItem).setBackgroundColor(context.getResources()
                .getColor(selected ? R.color.final_color_7 : R.color.final_color_1));
        return view;
    }

    /**
     * Header with a title and an optional subtitle (hidden when null).
     */
    public static void populatePartDetailHeaderType2(View view, String title, String subtitle) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        populateText((TextView) view.findViewById(R.id.subtitle), subtitle);
    }

    public static void populatePartDetailHeaderType3(View view, String title, String subtitle) {
        populatePartDetailHeaderType2(view, title, subtitle);
    }

    /**
     * Optional label (hidden when null) over an HTML text; the whole part is hidden without text.
     */
    public static void populatePartDetailLabelAndTextType1(View view, String label, String text) {
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        populateText((TextView) view.findViewById(R.id.label), label);
        Tools.populateFromHTML((TextView) view.findViewById(R.id.text), text);
    }

    private static void populateText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }
}
