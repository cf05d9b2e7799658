/*
 * Gives screens the Section objects that drive navigation. These are either the current event's
 * stored sections, read from the section repository, or three sections built in code whose id
 * equals their type. getIntentForSection and startActivitySection turn any of them into an Intent
 * for the activity its type selects, carrying the section_id and section_type extras.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.content.Intent;

import com.valreren.app.R;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sections of the current event and the screen each one opens; plus the sections built in code for
 * screens that have no stored section (all events, private messages, global notifications).
 */
public class SectionManager extends BaseManager {

    /**
     * Used as both id and type of the sections built in code, so a receiving screen gets the same
     * string in both extras.
     */
    public static final String TYPE_ALL_EVENTS = "all_events";
    public static final String TYPE_PRIVATE_MESSAGES = "private_messages";
    public static final String TYPE_GLOBAL_NOTIFICATIONS = "global_notifications";

    public SectionManager(Context context) {
        super(context);
    }

    /**
     * The current event's sections in position order.
     */
    public ArrayList<Section> getAllSections() {
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        // A current event is required, because appEvent.id is read without the null check that
        // findOneByType makes.
        ArrayList<Section> sections = new ArrayList<>((List<Section>) valrerenContext.getDatabaseManager().getSectionRepository().getAll(appEvent.id));
        // Sorts by ascending position; Collections.sort is stable, so equal positions keep the
        // repository's order.
        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section s1, Section s2) {
                return Integer.compare(s1.position, s2.position);
            }
        });
        return sections;
    }

    public Section getAttendeeSection() {
        // Type strings are passed exactly as stored.
        return findOneByType("attendees");
    }

    public Section getMeetingsSection() {
        return findOneByType("meetings_valreren");
    }

    public Section getAllEventsSection() {
        return createSection(TYPE_ALL_EVENTS, context.getString(R.string.all_events));
    }

    public Section getPrivateMessagesSection() {
        return createSection(TYPE_PRIVATE_MESSAGES, context.getString(R.string.private_messages));
    }

    public Section getGlobalNotificationsSection() {
        return createSection(TYPE_GLOBAL_NOTIFICATIONS, context.getString(R.string.notifications));
    }

    /**
     * Intent for the activity with the extras by which screens find their section.
     */
    public Intent getIntentForSection(Section section, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("section_id", section.id);
        intent.putExtra("section_type", section.type);
        return intent;
    }

    /**
     * Opens the screen of the section's type.
     */
    public void startActivitySection(Context from, Section section) {
        // The section's type decides which activity class is opened.
        from.startActivity(getIntentForSection(section, section.getActivityByType()));
    }

    private Section findOneByType(String type) {
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        // Returns null when there is no current event or no stored section of that type.
        return appEvent == null ? null : valrerenContext.getDatabaseManager().getSectionRepository().findOneByType(type, appEvent.id);
    }

    /**
     * Only id, type, name and isPublic are set; every other field keeps its default.
     */
    private Section createSection(String type, String name) {
        Section section = new Section();
        section.id = type;
        section.type = type;
        section.name = name;
        section.isPublic = true;
        return section;
    }
}
