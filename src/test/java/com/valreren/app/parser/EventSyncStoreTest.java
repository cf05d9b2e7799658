/*
 * Parses one fixed sync answer into the app's model and writes each parsed entity through the
 * repositories of the DatabaseManager held by the ValrerenContext singleton. It then queries those
 * repositories back and checks both plain values and the links between rows. The JSON passes
 * through Gson into a generic Map before SyncParser2 sees it, so the parser works on nested maps,
 * not typed classes. All writes come before any read, and tearDown empties every repository that
 * was written to.
 */
package com.valreren.app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Tag;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.repository.BaseRepository;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A full event sync (the /api/sync/sync answer) parsed by SyncParser2 and stored through the
 * repositories reads back with its links: section tags, speaker tags, the agenda of a speaker and
 * the attendees of the event with their tags.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSyncStoreTest {

    /**
     * Times are seconds since the epoch. The event runs from 1700000000 to 1700086400, one day of
     * 86400 seconds, and the agenda item runs from 1700003600 to 1700007200, its first and second
     * hour. Section and speaker tags carry only the id t1, whose name is in the top-level tag
     * list. The attendee's tag x1 carries its own name and is in no other list.
     */
    private static final String SYNC = "{\"status\":{\"code\":200},\"content\":{\"data\":{"
            + "\"event\":{\"id\":\"ev1\",\"name\":\"Conf\",\"date_from\":1700000000,\"date_to\":1700086400,"
            + "\"version\":3,\"timezone\":\"Europe/Madrid\",\"tags\":[]},"
            + "\"tag\":[{\"id\":\"t1\",\"name\":\"Keynote\",\"updated_at\":1700000000}],"
            + "\"section\":[{\"id\":\"sec1\",\"name\":\"Speakers\",\"public\":false,\"type\":\"speakers\",\"position\":2,"
            + "\"show_detail\":true,\"icon\":\"icon_type_speakers\",\"icon_url\":\"http://127.0.0.1:8765/i.png\","
            + "\"icon_colored\":true,\"data\":null,\"tags\":[{\"id\":\"t1\"}]}],"
            + "\"speaker\":[{\"id\":\"sp1\",\"name\":\"Ada\",\"title\":\"Engineer\",\"position\":1,\"social_nets\":[],"
            + "\"tags\":[{\"id\":\"t1\"}]}],"
            + "\"agenda\":[{\"id\":\"ag1\",\"title\":\"Opening\",\"date_from\":1700003600,\"date_to\":1700007200,"
            + "\"speakers\":[{\"id\":\"sp1\"}],\"maps\":[{\"id\":\"m1\",\"name\":\"Hall A\"}],\"tags\":[{\"id\":\"t1\"}]}],"
            + "\"attendee\":[{\"id\":\"at1\",\"name\":\"Bob Stone\",\"company\":\"ACME\",\"title\":\"CTO\","
            + "\"tags\":[{\"id\":\"x1\",\"name\":\"VIP\"}]}]"
            + "}}}";

    /**
     * The context and its open database outlive the test in this JVM, so the rows are removed.
     */
    @After
    public void tearDown() {
        // The array names the same eleven repositories the test writes to. A repository added to
        // the write steps must be added here too, or its rows stay for the next test.
        DatabaseManager db = ValrerenContext.getInstance().getDatabaseManager();
        for (BaseRepository repository : new BaseRepository[]{db.getAppEventRepository(), db.getTag2Repository(),
                db.getSectionRepository(), db.getTag2SectionRepository(), db.getSpeakerRepository(),
                db.getTag2SpeakerRepository(), db.getAgendaRepository(), db.getAttendeeRepository(),
                db.getAttendeeEventRepository(), db.getTagAttendeeRepository(), db.getTagRepository()}) {
            repository.deleteAll();
        }
    }

    @Test
    public void syncedEventReadsBackFromTheDatabase() {
        // Gson reads SYNC into a plain Map of nested maps and lists, where every JSON number
        // becomes a Double. The assertions below therefore expect the parser itself to turn
        // 1700000000 into a Date and 3 into an Integer.
        SyncParser2 parser = new SyncParser2(new Gson().fromJson(SYNC, Map.class));
        // Unlike SynCheckEventParser in ParserEnvelopeTest, no parser() call follows: the content
        // is read straight after construction.
        Content.Data data = parser.content.data;
        AppEvent event = data.event;
        DatabaseManager db = ValrerenContext.getInstance().getDatabaseManager();

        db.getAppEventRepository().create(event);
        // Only the first entry of tags2 is stored; SYNC holds exactly one tag, t1, so that is the
        // whole list.
        db.getTag2Repository().create(data.tags2.get(0));
        for (Section section : data.sections) db.getSectionRepository().create(section);
        // These link rows and the tag row written just above are what the section-tag check reads
        // back together.
        for (Object link : data.tag2Sections) db.getTag2SectionRepository().create(link);
        for (Speaker speaker : data.speakers) db.getSpeakerRepository().create(speaker);
        for (Object link : data.tag2Speakers) db.getTag2SpeakerRepository().create(link);
        for (AgendaItem item : data.agendaItems) db.getAgendaRepository().create(item);
        // Each attendee also gets an AttendeeEvent row built from the same event object. The
        // attendee search below goes through AttendeeEventRepository by event id ev1, not through
        // AttendeeRepository.
        for (Attendee attendee : data.attendees) {
            db.getAttendeeRepository().create(attendee);
            AttendeeEvent attendeeEvent = new AttendeeEvent();
            attendeeEvent.populateByEventAndAttendee(event, attendee);
            db.getAttendeeEventRepository().create(attendeeEvent);
        }
        for (TagAttendee link : data.tagAttendees) db.getTagAttendeeRepository().create(link);
        // data.tags is a map, so only its values are written.
        for (Tag tag : data.tags.values()) db.getTagRepository().create(tag);

        AppEvent storedEvent = (AppEvent) db.getAppEventRepository().findOneById("ev1");
        // 1700000000 seconds times 1000 gives 1700000000000 milliseconds, the dateFrom the test
        // expects to be stored.
        assertEquals(new Date(1700000000000L), storedEvent.dateFrom);
        assertEquals(Integer.valueOf(3), storedEvent.version);

        Section section = db.getSectionRepository().findOneByType("speakers", "ev1");
        assertEquals(Integer.valueOf(2), section.position);
        assertTrue(section.hasIconUrl() && section.hasColored());
        // The one section in SYNC has public false, so exactly one private section is expected for
        // ev1.
        assertEquals(1, db.getSectionRepository().countPrivateSections("ev1"));
        // The section's tag entry in SYNC holds only the id t1, so the expected name Keynote is
        // the one from the top-level tag list.
        assertEquals("Keynote", db.getTag2SectionRepository().getTags("ev1", "sec1").get(0).getName());

        Speaker speaker = db.getSpeakerRepository().findOneById("sp1");
        assertEquals("Keynote", db.getTag2SpeakerRepository().getTags("ev1", "sp1").get(0).getName());
        // The agenda item names sp1 in its speakers list, which is what ties it to this speaker.
        List agenda = db.getAgendaRepository().findBySpeaker(speaker, "ev1");
        AgendaItem item = (AgendaItem) agenda.get(0);
        assertEquals("Opening", item.title);
        // With a single map in the item, the expected string is that map's name alone.
        assertEquals("Hall A", item.getMapsToString());
        // The compare date is expected to be the start, 1700003600 seconds as 1700003600000
        // milliseconds, not the end at 1700007200.
        assertEquals(new Date(1700003600000L), item.getDateToCompare());

        HashMap<String, Filter> search = new HashMap<>();
        // The lowercase term stone is expected to match the name Bob Stone, so the search is
        // expected to ignore case and match part of a name.
        search.put("search", new SearchFilter("stone"));
        Cursor cursor = db.getAttendeeEventRepository().getAllByFilterCursor("ev1", search, 0);
        assertTrue(cursor.moveToFirst());
        // The row is read by the column name attendeeId, so renaming that column breaks this
        // check.
        assertEquals("at1", BaseParser.getString(cursor, "attendeeId"));
        cursor.close();
        assertEquals("ACME", ((Attendee) db.getAttendeeRepository().findOneById("at1")).company);
        ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags = db.getTagAttendeeRepository().getTags(event, "at1");
        assertNotNull(tags);
        // VIP is the name the attendee's tag x1 carries inline in SYNC; no top-level tag supplies
        // it.
        assertEquals("VIP", tags.get(0).getName());
    }
}
