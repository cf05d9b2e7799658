package com.valreren.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AgendaItemDetailActivity;
import com.valreren.app.activity.MapsDetailActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Map;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.SocialNet;

import java.util.ArrayList;

/**
 * Base of the detail fragments: the object comes from the "id" argument, and the helpers fill the
 * common parts of a detail page (social nets, tags, related agenda items and maps). Task results
 * reach it through onTaskFinished when the hosting activity forwards them.
 */
public abstract class ValrerenDetailFragment extends ValrerenBaseFragment {

    public static final String SHOW_DETAIL_TAGS = "com.valreren.app.fragment.ValrerenDetailFragment.SHOW_DETAIL_TAGS";

    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

    protected abstract String getObjectTitle();

    /**
     * Section type of the object, the key of its tags in the TagManager.
     */
    protected abstract String getSectionType();

    /**
     * Id of the object shown, from the arguments or else the screen's intent.
     */
    protected String getObjectId() {
        String id = getArguments() != null ? getArguments().getString("id") : null;
        return id != null ? id : getActivity().getIntent().getStringExtra("id");
    }

    /**
     * Attendee of the logged user, null when nobody is logged.
     */
    protected Attendee getUserAttendee() {
        Attendee attendee = null;
        if (valrerenContext.getUserManager().getUser().getLogged()) {
            attendee = valrerenContext.getUserManager().getUser().getAttendee();
        }
        return attendee;
    }

    /**
     * Notes need the app setting and a logged attendee.
     */
    protected boolean notesActive() {
        return valrerenContext.getApp().hasNotesEnabled() && getUserAttendee() != null;
    }

    /**
     * Shown beside the list (tablets) rather than on a screen of its own.
     */
    protected boolean isTabletMode() {
        return getActivity() instanceof ValrerenListActivity;
    }

    protected boolean showDetailTags() {
        return getArguments() == null || getArguments().getBoolean(SHOW_DETAIL_TAGS, true);
    }

    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {
    }

    /**
     * Opens the list of the section type filtered by the tag.
     */
    protected void onTagClick(TagMenuAdapter.TagMenuAdapterInterface tag) {
        String sectionType = getSectionType();
        Class activityClass = Section.getActivityByType(sectionType);
        if (activityClass == null) {
            return;
        }
        valrerenContext.getTagManager().setActiveTag(sectionType, tag.getId());

        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("section_type", sectionType);
        Section section = ((ValrerenActionBarActivity) getActivity()).getSection();
        if (section != null) {
            intent.putExtra("section_id", section.id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * One icon per social net, opening its url; the container hides when there are none.
     */
    protected void populateSocialNets(LinearLayout container, LayoutInflater inflater, ArrayList<SocialNet> socialNets) {
        container.removeAllViews();
        if (socialNets == null || socialNets.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final SocialNet socialNet : socialNets) {
            ImageView icon = new ImageView(container.getContext());
            Integer iconResource = SocialMedia.iconResources.get(socialNet.icon);
            icon.setImageResource(iconResource != null ? iconResource : SocialMedia.iconResources.get(SocialMedia.TYPE_DEFAULT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            icon.setLayoutParams(params);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(socialNet.url)));
                }
            });
            container.addView(icon);
        }
    }

    /**
     * Tags of the object in the widget_tags part of the layout; a tap runs onTagClick.
     */
    protected void populateTags(View view, ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags) {
        ViewGroup tagsView = (ViewGroup) view.findViewById(R.id.widget_tags);
        if (tagsView == null) {
            return;
        }
        tagsView.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            tagsView.setVisibility(View.GONE);
            return;
        }
        tagsView.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (final TagMenuAdapter.TagMenuAdapterInterface tag : tags) {
            View row = inflater.inflate(R.layout.list_item_tag, tagsView, false);
            ((TextView) row.findViewById(R.id.name)).setText(tag.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tag);
                }
            });
            tagsView.addView(row);
        }
    }

    /**
     * Agenda items (title and time) into the widget; a row opens the item.
     *
     * @param hideIfEmpty hide the widget when there is no item
     */
    protected void populateAgendas(Context context, View widget, ViewGroup container, ArrayList agendas, boolean hideIfEmpty) {
        ViewGroup widgetGroup = (ViewGroup) widget;
        widgetGroup.removeAllViews();
        widget.setVisibility(hideIfEmpty && (agendas == null || agendas.isEmpty()) ? View.GONE : View.VISIBLE);
        if (agendas == null) {
            return;
        }
        for (Object object : agendas) {
            AgendaItem agendaItem = (AgendaItem) object;
            String time = DateHelper.formatDate(context, agendaItem.dateFrom, "dd/MM/yyyy HH:mm", true)
                    + " - " + DateHelper.formatDate(context, agendaItem.dateTo, "HH:mm", true);
            widgetGroup.addView(renderRow(context, container, agendaItem.title, time,
                    new Intent(context, AgendaItemDetailActivity.class).putExtra("id", agendaItem.id)));
        }
    }

    /**
     * Maps (name and address) into the widget; a row opens the map.
     *
     * @param hideIfEmpty hide the widget when there is no map
     */
    protected void populateMaps(Context context, View widget, ViewGroup container, ArrayList maps, boolean hideIfEmpty) {
        ViewGroup widgetGroup = (ViewGroup) widget;
        widgetGroup.removeAllViews();
        widget.setVisibility(hideIfEmpty && (maps == null || maps.isEmpty()) ? View.GONE : View.VISIBLE);
        if (maps == null) {
            return;
        }
        for (Object object : maps) {
            Map map = (Map) object;
            widgetGroup.addView(renderRow(context, container, map.name, map.address,
                    new Intent(context, MapsDetailActivity.class).putExtra("id", map.id)));
        }
    }

    /**
     * A row that opens the intent's screen.
     */
    protected View renderRow(Context context, ViewGroup container, String title, String subtitle, final Intent intent) {
        View row = LayoutInflater.from(context).inflate(R.layout.part_detail_list_item_type_1, container, false);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        row.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        TextView subtitleView = (TextView) row.findViewById(R.id.subtitle);
        if (subtitle != null && subtitle.length() > 0) {
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        return row;
    }
}
