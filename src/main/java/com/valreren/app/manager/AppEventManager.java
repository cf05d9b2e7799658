/*
 * Reads, writes and deletes the stored rows of synced events through the repositories of the
 * shared database manager that BaseManager provides. installAppEvent walks a flat array of
 * repository and collection pairs, creating each parsed item and reporting one progress step per
 * pair and a last step for attendees. uninstallAppEvent walks the matching repositories, deleting
 * by event, and removes the event row at the end. groupEvents turns an event list into a mixed
 * list of month headers and events for a sectioned list.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.adapter.header.Header;
import com.valreren.app.api.ApiTask;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.parser.Content;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.repository.AttendeeRepository;
import com.valreren.app.repository.BaseRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Events stored in the current database: installing a synced event's content, removing it, and
 * listing the events.
 */
public class AppEventManager extends BaseManager {

    public AppEventManager(Context context) {
        super(context);
    }

    public ArrayList<AppEvent> getAllEvents() {
        // getAll returns an untyped collection that is cast unchecked; copying it into a new
        // ArrayList gives the caller a list it can sort or change freely.
        return new ArrayList<>((Collection<AppEvent>) valrerenContext.getDatabaseManager().getAppEventRepository().getAll());
    }

    /**
     * The events (in the order given) preceded by a header at each change of month.
     */
    public LinkedList<Object> groupEvents(ArrayList<AppEvent> events) {
        LinkedList<Object> items = new LinkedList<>();
        // The device's default locale sets the header text, and the pattern includes the year, so
        // March of two different years gives two headers.
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // month starts as null, so the first event always gets a header because equals(null) is
        // false. Empty input gives an empty list.
        String month = null;
        for (AppEvent appEvent : events) {
            String eventMonth = format.format(appEvent.dateFrom);
            // Only consecutive events are compared, so unsorted input repeats months: events in
            // March, April, March give three headers.
            if (!eventMonth.equals(month)) {
                month = eventMonth;
                items.add(new Header(month));
            }
            items.add(appEvent);
        }
        return items;
    }

    /**
     * Stores everything the sync parsed for the event; the event row itself only when
     * createAppEvent is true (the sync tasks create it themselves). Progress goes to the task.
     */
    public void installAppEvent(SyncParser parser, boolean createAppEvent, ApiTask task) {
        DatabaseManager db = valrerenContext.getDatabaseManager();
        Content.Data data = parser.content.data;
        AppEvent appEvent = data.event;
        // When false, the event row must already exist; only its content is added.
        if (createAppEvent) {
            db.getAppEventRepository().create(appEvent);
        }

        // Even indices hold a repository and the next odd index holds the collection to store in
        // it. The loop below steps by two and relies on this, so a new type needs both entries
        // side by side. tags is a map, so its values are what get stored.
        Object[] lists = {
                db.getTag2Repository(), data.tags2,
                db.getSectionRepository(), data.sections,
                db.getTag2SectionRepository(), data.tag2Sections,
                db.getNotificationRepository(), data.notifications,
                db.getSpeakerRepository(), data.speakers,
                db.getTag2SpeakerRepository(), data.tag2Speakers,
                db.getAgendaRepository(), data.agendaItems,
                db.getTag2AgendaItemRepository(), data.tag2AgendaItems,
                db.getTagRepository(), data.tags.values(),
                db.getTagAttendeeRepository(), data.tagAttendees,
                db.getDocumentRepository(), data.documents,
                db.getTag2DocumentRepository(), data.tag2Documents,
                db.getMapRepository(), data.maps,
                db.getTag2MapRepository(), data.tag2Maps,
                db.getPageRepository(), data.pages,
                db.getTag2PageRepository(), data.tag2Pages,
                db.getSocialMediaRepository(), data.socialMedias,
                db.getSponsorRepository(), data.sponsors,
                db.getSurveyRepository(), data.surveys,
                db.getExhibitorRepository(), data.exhibitors,
                db.getTag2ExhibitorRepository(), data.tag2Exhibitors,
                db.getVideoRepository(), data.videos,
                db.getTag2VideoRepository(), data.tag2Videos,
                db.getGenericItemRepository(), data.genericItems,
                db.getTag2GenericItemRepository(), data.tag2GenericItems,
                db.getCategoryRepository(), data.categories,
                db.getCommunicationRepository(), data.communications
        };
        // The array holds 27 pairs, so total is 28; the extra step is for the attendee loop below.
        int total = lists.length / 2 + 1;
        for (int i = 0; i < lists.length; i += 2) {
            BaseRepository repository = (BaseRepository) lists[i];
            // Each collection must be non-null, because a for-each over null throws.
            for (Object item : (Collection<?>) lists[i + 1]) {
                repository.create(item);
            }
            // Progress runs from 1/28 after the first pair (i = 0) to 27/28 after the last one (i
            // = 52).
            task.setProgress(i / 2 + 1, total);
        }

        // Attendees may belong to other events too: they are kept and linked to this one.
        AttendeeRepository attendeeRepository = db.getAttendeeRepository();
        for (Attendee attendee : data.attendees) {
            // Looking up by id avoids a duplicate row for an attendee already stored by another
            // event; an existing row is overwritten with this sync's values.
            if (attendeeRepository.findOneById(attendee.id) == null) {
                attendeeRepository.create(attendee);
            } else {
                attendeeRepository.update(attendee);
            }
            // A link row is created for every attendee, whether it was new or already stored.
            AttendeeEvent attendeeEvent = new AttendeeEvent();
            attendeeEvent.populateByEventAndAttendee(appEvent, attendee);
            db.getAttendeeEventRepository().create(attendeeEvent);
        }
        // Reports completion once the attendees are done.
        task.setProgress(total, total);
    }

    /**
     * Deletes the event row and all the content stored for it; attendees stay, their links to the
     * event go. The user's own data (favourites, answers, notes, read marks) stays.
     */
    public void uninstallAppEvent(AppEvent appEvent) {
        DatabaseManager db = valrerenContext.getDatabaseManager();
        // Tag links are found through the attendee links, so they go first.
        db.getTagAttendeeRepository().deleteInAttendeeIds(appEvent.id);
        // These are the repositories of installAppEvent except Tag-Attendee, which is handled
        // above, and Attendee, which is replaced by the attendee-event links. Keep the two lists
        // matched when adding a content type.
        BaseRepository[] repositories = {
                db.getTag2Repository(), db.getSectionRepository(), db.getTag2SectionRepository(),
                db.getNotificationRepository(), db.getSpeakerRepository(), db.getTag2SpeakerRepository(),
                db.getAgendaRepository(), db.getTag2AgendaItemRepository(), db.getTagRepository(),
                db.getAttendeeEventRepository(), db.getDocumentRepository(),
                db.getTag2DocumentRepository(), db.getMapRepository(), db.getTag2MapRepository(),
                db.getPageRepository(), db.getTag2PageRepository(), db.getSocialMediaRepository(),
                db.getSponsorRepository(), db.getSurveyRepository(), db.getExhibitorRepository(),
                db.getTag2ExhibitorRepository(), db.getVideoRepository(), db.getTag2VideoRepository(),
                db.getGenericItemRepository(), db.getTag2GenericItemRepository(),
                db.getCategoryRepository(), db.getCommunicationRepository()
        };
        for (BaseRepository repository : repositories) {
            repository.deleteByAppEvent(appEvent);
        }
        // The event row is deleted last, so an exception in any earlier deletion leaves it in
        // place.
        db.getAppEventRepository().delete(appEvent);
    }
}
