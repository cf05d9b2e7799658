package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.ShadowRetrofitPlatform;
import com.valreren.app.next.app.section.meetings.MeetingsEditNoteActivity;
import com.valreren.app.next.app.section.meetings.configure.ConfigureMeetingAvailabilityActivity;
import com.valreren.app.next.app.section.meetings.foreplay.MeetingsForeplayActivity;
import com.valreren.app.next.meetings.AskForMeetingAvailabilityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Meetings between attendees, from the event's home: the meetings section (private: the login it
 * opens, then back to it), its states, a meeting's online room, cancel and note, availability asked
 * (again for a new slot once the app is reopened) and configured, and a meeting requested from an
 * attendee's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class MeetingJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** From the event's home to its meetings section, logged in with the login it opens. */
    private static AppStart meetings(String email, String password) throws Exception {
        AppStart start = AppStart.eventHome();
        start.login("Meetings", email, password);
        return start;
    }

    /** Lets the app run until the screen in front shows the text (Retrofit answers come through the main looper). */
    private static Activity shows(AppStart start, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppStart.texts(start.front()).contains(text)) {
                return start.front();
            }
        }
        throw new AssertionError(text + " not shown: " + AppStart.texts(start.front()));
    }

    /** Follows the app until the activity in front is of the class. */
    private static Activity front(AppStart start, Class<? extends Activity> cls) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !cls.isInstance(start.front()) && System.currentTimeMillis() < end; ) {
            start.follow(2000);
        }
        assertEquals(cls, start.front().getClass());
        return start.front();
    }

    /** The first meeting row of the meetings screen. */
    private static android.view.View meetingRow(Activity screen) {
        ListView list = screen.findViewById(R.id.meetingsList);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void meetingsWithoutSlotsForTheAttendee() throws Exception {
        AppStart start = meetings("eva@example.com", "eva123");
        shows(start, "There are no meeting time slots for this event.");
    }

    @Test
    public void meetingsWhenAllSlotsAreOver() throws Exception {
        AppStart start = meetings("fran@example.com", "fran123");
        shows(start, "All meeting time slots of this event are over.");
    }

    @Test
    public void meetingOpensItsOnlineRoomAndIsCancelled() throws Exception {
        AppStart start = meetings("ana@example.com", "ana123");
        // Bruno asked Ana: he is the one shown, online
        Activity screen = shows(start, "Bruno Díaz");
        assertTrue(AppStart.texts(screen).contains("Online"));
        meetingRow(screen).findViewById(R.id.joinMeetingButton).performClick();
        Intent room = null;
        for (long end = System.currentTimeMillis() + 20000; room == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, room.getAction());
        assertEquals(backend.base() + "/files/room.html?meeting=mt1", room.getDataString());

        meetingRow(screen).findViewById(R.id.cancel_meeting).performClick();
        start.tap("Cancel meeting", 20000);
        for (long end = System.currentTimeMillis() + 20000; AppStart.texts(screen).contains("Bruno Díaz") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AppStart.texts(screen).contains("Bruno Díaz"));
        start.tap("Cancelled", 20000);
        assertTrue(AppStart.texts(screen).contains("Bruno Díaz"));
        assertFalse(AppStart.texts(screen).contains("Cancel meeting"));
    }

    /** Ticks a row of an interval list as a tap on it does. */
    private static void tick(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        row.itemView.findViewById(R.id.row).performClick();
    }

    @Test
    public void availabilityAskedSkippedAndConfiguredLater() throws Exception {
        AppStart start = meetings("carla@example.com", "carla123");
        // Not chosen yet: the screen asks for it
        shows(start, "Tick the time slots in which other attendees can ask you for a meeting.");
        start.front().onBackPressed();
        start.follow(20000);
        // Back home, the profile says to ask her
        Activity ask = front(start, AskForMeetingAvailabilityActivity.class);
        shows(start, "Choose when you are available");
        assertTrue(AppStart.texts(ask).contains("Tick every time slot of the event in which other attendees can ask you for a meeting."));
        ask.onBackPressed();
        start.tap("Understood", 20000);
        // Skipped: the meetings screen lists her (none yet) and she configures it from there
        start.tap("Meetings", 30000);
        shows(start, "My availability");
        start.tap("My availability", 30000);
        Activity configure = front(start, ConfigureMeetingAvailabilityActivity.class);
        RecyclerView slots = configure.findViewById(R.id.listIntervals);
        for (long end = System.currentTimeMillis() + 20000; slots.getAdapter() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, slots.getAdapter().getItemCount());
        tick(slots, 0);
        configure.findViewById(R.id.saveButton).performClick();
        for (long end = System.currentTimeMillis() + 20000; !configure.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Availability saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopenedAppKeepsTheLoginAndAsksForANewSlot() throws Exception {
        AppStart start = AppStart.eventHome();
        start.login("Attendees", "ana@example.com", "ana123");
        start.back();
        // Home, then back again: the app closes to the container's list
        start.back();
        // Meanwhile the organiser adds a time slot
        JsonArray slots = backend.appData(0).getAsJsonArray("meeting_intervals");
        JsonObject slot = slots.get(4).getAsJsonObject().deepCopy();
        slot.addProperty("id", "iv5");
        slots.add(slot);
        // A minute later: the profile's cached answer has expired
        backend.expireCachedAnswers();
        start.openApp("TechConf");
        Activity ask = front(start, AskForMeetingAvailabilityActivity.class);
        ask.onBackPressed();
        start.tap("Understood", 20000);
        // Still logged in: her meetings open at once
        start.tap("Meetings", 30000);
        shows(start, "Bruno Díaz");
    }

    /** Waits for the foreplay screen's slots and taps the first; its confirmation opens. */
    private static void pickFirstSlot(Activity foreplay) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; foreplay.findViewById(R.id.list) == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView slots = foreplay.findViewById(R.id.list);
        assertEquals(1, slots.getAdapter().getCount());
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
    }

    @Test
    public void meetingRequestedFromAnAttendeeWhileTheSlotIsTaken() throws Exception {
        AppStart start = meetings("ana@example.com", "ana123");
        shows(start, "New meeting");
        start.tap("New meeting", 30000);
        start.tap("Bruno Díaz", 30000);
        start.front().findViewById(R.id.go_meetings).performClick();
        Activity foreplay = front(start, MeetingsForeplayActivity.class);
        // The same request on a second screen takes the only free slot first
        Activity other = Robolectric.buildActivity(MeetingsForeplayActivity.class, foreplay.getIntent()).setup().get();
        pickFirstSlot(other);
        start.tap("Confirm", 20000);
        for (long end = System.currentTimeMillis() + 20000; !other.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        pickFirstSlot(foreplay);
        start.tap("Confirm", 20000);
        shows(start, "There is no time slot free for both of you.");
        assertEquals("This time is no longer available.", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the first meeting's note from the meetings screen; returns the note screen. */
    private static Activity openNote(AppStart start) throws Exception {
        meetingRow(shows(start, "Bruno Díaz")).findViewById(R.id.notesButton).performClick();
        return front(start, MeetingsEditNoteActivity.class);
    }

    private static String preview(Activity note) {
        return ((TextView) note.findViewById(R.id.note_preview)).getText().toString();
    }

    /** Writes the text in the note screen and saves it, then goes back (the meetings screen gets its result). */
    private static void write(AppStart start, Activity note, String text) throws Exception {
        note.findViewById(R.id.editButton).performClick();
        ((EditText) note.findViewById(R.id.note_edit)).setText(text);
        shadowOf(note).clickMenuItem(R.id.save);
        for (long end = System.currentTimeMillis() + 20000; shadowOf(note).getResultCode() != Activity.RESULT_OK && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        note.onBackPressed();
        back(start, note);
    }

    /** Back on the meetings screen, which gets the note screen's result as on a device. */
    private static void back(AppStart start, Activity note) throws Exception {
        start.follow(20000);
        shadowOf(start.front()).receiveResult(note.getIntent(), shadowOf(note).getResultCode(), null);
    }

    @Test
    public void meetingNoteWrittenEditedAndDeleted() throws Exception {
        AppStart start = meetings("ana@example.com", "ana123");
        Activity note = openNote(start);
        assertEquals("", preview(note));
        write(start, note, "Ask about the SDK");
        note = openNote(start);
        assertEquals("Ask about the SDK", preview(note));
        write(start, note, "Ask about the SDK and the demo");
        note = openNote(start);
        assertEquals("Ask about the SDK and the demo", preview(note));
        shadowOf(note).clickMenuItem(R.id.delete);
        start.tap("OK", 20000);
        back(start, note);
        note = openNote(start);
        assertEquals("", preview(note));
        // The meeting is gone from the backend when she saves again: she is told, and nothing is kept
        backend.appData(0).add("meetings", new JsonArray());
        ShadowToast.reset();
        note.findViewById(R.id.editButton).performClick();
        ((EditText) note.findViewById(R.id.note_edit)).setText("Ask about the price");
        shadowOf(note).clickMenuItem(R.id.save);
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(note.getString(R.string.error_connecting), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(note).getResultCode());
    }
}
