/*
 * Loads the user's meetings state from the API and shows the matching one of four views: the
 * meeting list, the availability picker, or one of two empty states. onCreate finds the views and,
 * when access is granted, calls flipToLoading, whose reply picks the view through showState. The
 * set selectedValues is shared with the picker, kept in the saved bundle across recreation, and
 * sent to the server by updateView, which reloads on success. List row actions open the note
 * editor, a cancel confirmation, the online room or an attendee's details, and a successful note
 * edit triggers a fresh load.
 */
package com.valreren.app.next.app.section.meetings.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.switcher.ContentSwitchActivity;
import com.valreren.app.network.ApiClient;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.AttendeeListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.api.entities.Attendee;
import com.valreren.app.next.api.entities.Meeting;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.api.entities.MeetingNote;
import com.valreren.app.next.api.entities.MeetingOnlineRoom;
import com.valreren.app.next.api.entities.Meetings;
import com.valreren.app.next.app.section.meetings.MeetingsEditNoteActivity;
import com.valreren.app.next.app.section.meetings.configure.ConfigureMeetingAvailabilityActivity;

import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingsValrerenActivity extends ContentSwitchActivity {
    /**
     * Request code for launching the note editor; onActivityResult reloads only for this code with
     * a RESULT_OK result.
     */
    private static final int CHECK_SCHEDULE_REQUEST_CODE = 3000;
    /**
     * Read once when the class is first initialized and never reassigned in this class; it reaches
     * the meeting list through flipToContent.
     */
    private static String timeZone = ValrerenContext.getInstance().getApp().timezone;
    private MeetingsStateOkView okView;
    private MeetingsStateNoFutureIntervalsView noFutureIntervalsView;
    private MeetingsStateAttendeeNeedsToSelectAvailabilityView attendeeNeedsSelectionView;
    private MeetingsStateNotIntervalsView notIntervalsView;

    /**
     * Ids of the intervals chosen as availability; the same set goes to the picker, into the saved
     * bundle and into the save request.
     */
    HashSet<String> selectedValues = new HashSet<>();

    private static final String STATE_SELECTED_VALUES = "STATE_SELECTED_VALUES";

    /**
     * Shown when the online room request answers 409; the dialog holds a warning view and a single
     * button that just closes it.
     */
    private void showConflictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setCancelable(true);
        MeetingsEtaWarningView warningView = new MeetingsEtaWarningView( this, null );
        builder.setView( warningView );
        builder.setNegativeButton( getString( R.string.go_back), null );
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // clearCache comes before the refetch, the same order updateView uses after saving
        // availability.
        if((requestCode == CHECK_SCHEDULE_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            // reload data
            createApiClient().clearCache();
            flipToLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        okView = (MeetingsStateOkView) findViewById(R.id.meetingsStateOkView);
        noFutureIntervalsView = (MeetingsStateNoFutureIntervalsView) findViewById(R.id.meetingsStateNoFutureIntervalsView);
        attendeeNeedsSelectionView = (MeetingsStateAttendeeNeedsToSelectAvailabilityView) findViewById(R.id.meetingsStateAttendeeNeedsToSelectAvailabilityView);
        notIntervalsView = (MeetingsStateNotIntervalsView) findViewById(R.id.meetingsStateNotIntervalsView);

        // The bundle stores the selections as a string list, so they are turned back into a set; a
        // missing entry keeps the empty set.
        if( savedInstanceState != null ) {
            final ArrayList<String> savedSelections = savedInstanceState.getStringArrayList(STATE_SELECTED_VALUES);
            if( savedSelections != null )
                selectedValues = new HashSet<>(savedSelections);
        }
        // Views must be looked up before this, because the response callback writes into them.
        // Without access (not logged in) there is no token to ask with: the access rule opened the login.
        if( grantedAccess )
            flipToLoading();
    }

    /**
     * Back from the login the access rule opened: once logged in, the screen starts again for the
     * user (the list needs their attendee id).
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if( !grantedAccess && valrerenContext.getUserManager().getUser().getLogged() )
            recreate();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The set is copied into a list because the bundle stores string lists, not sets.
        outState.putStringArrayList(STATE_SELECTED_VALUES, new ArrayList<>(selectedValues));
    }

    /**
     * Saving needs at least one of the shown intervals to be selected. With intervals a and b and
     * only c selected, the toast appears and nothing is sent.
     */
    private MeetingsStateAttendeeNeedsToSelectAvailabilityView.SaveListener createSaveAction(final ArrayList<MeetingInterval> allIntervals) {
        return new MeetingsStateAttendeeNeedsToSelectAvailabilityView.SaveListener() {
            @Override
            public void onSave() {
                if( hasSelectedInterval( allIntervals ) ) {
                    updateView();
                }
                else {
                    Toast.makeText(getApplicationContext(),getString(R.string.meetings_select_availability_error_at_least_one_required), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Returns the class-wide time zone; showState hands it to the meeting list view.
     */
    private String flipToContent() {
        return timeZone;
    }

    /**
     * Shows the loading state, then fetches meetings. Only a 200 reply swaps in a state view; any
     * other code or a failure hides loading and says the server could not be reached.
     */
    final void flipToLoading() {
        setContentShown(true);
        createApiClient().getMeetings().enqueue(new Callback<Meetings>() {
            @Override
            public void onResponse(Call<Meetings> call, Response<Meetings> response) {
                if( response.raw().code() == 200) {
                    Meetings meetings = response.body();
                    // The state strings are checked one by one. A state matching none of them
                    // leaves the current views unchanged, though loading is still hidden below.
                    if( meetings.getState().equals("ok")) {
                        showState("ok", meetings);
                    }
                    if( meetings.getState().equals("no_future_intervals")) {
                        showState("no_future_intervals", meetings);
                    }
                    if( meetings.getState().equals("attendee_needs_to_select_availability") ) {
                        showState("attendee_needs_to_select_availability",meetings);
                    }
                    if( meetings.getState().equals("no_intervals")) {
                        showState("no_intervals", meetings);
                    }

                    setContentShown(false);
                } else {
                    setContentShown(false);
                    showToast(getString(R.string.error_connecting));
                }
            }

            @Override
            public void onFailure(Call<Meetings> call, Throwable t) {
                setContentShown(false);
                showToast(getString(R.string.error_connecting));
            }
        });
    }

    /**
     * Sends the selected ids as a list along with the mode string shown. On a 200 reply it clears
     * the cache and calls flipToLoading, which keeps loading shown until the new state arrives.
     * Any other reply, or a failure, hides loading and shows the connection error.
     */
    private void updateView() {
        setContentShown(true);
        final ApiClient apiClient = createApiClient();
        apiClient.saveMeetingAvailability(new ArrayList<>(selectedValues),"replacement").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if( response.raw().code() == 200 ) {
                    apiClient.clearCache();
                    showToast( getString(R.string.meetings_availability_saved) );
                    flipToLoading();
                } else {
                    setContentShown(false);
                    showToast(getString(R.string.error_connecting));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setContentShown(false);
                showToast(getString(R.string.error_connecting));
            }
        });
    }

    @Override
    protected Integer getInnerLayoutId() {
        return R.layout.next_app_section_meetings_list_meetings;
    }

    /**
     * Returns true as soon as any given interval has its id in selectedValues; an empty interval
     * list gives false.
     */
    private boolean hasSelectedInterval(ArrayList<MeetingInterval> allIntervals) {
        for( MeetingInterval meetingInterval : allIntervals ) {
            if( selectedValues.contains(meetingInterval.getId()))
                return true;
        }
        return false;
    }

    /**
     * For each known state, exactly one of the four views is made visible and the other three are
     * hidden. Only the list and the picker get data bound, because the two empty states are plain
     * layouts. An unknown state changes nothing.
     */
    private void showState(String state, Meetings meetings) {
        if( state.equals("ok")) {
            okView.setVisibility(View.VISIBLE);
            okView.bind(flipToContent(),createOkActions(meetings),meetings.getMeetings());
            noFutureIntervalsView.setVisibility(View.GONE);
            attendeeNeedsSelectionView.setVisibility(View.GONE);
            notIntervalsView.setVisibility(View.GONE);
            return;
        }
        if( state.equals("no_future_intervals")) {
            okView.setVisibility(View.GONE);
            noFutureIntervalsView.setVisibility(View.VISIBLE);
            attendeeNeedsSelectionView.setVisibility(View.GONE);
            notIntervalsView.setVisibility(View.GONE);
            return;
        }
        if( state.equals("no_intervals")) {
            okView.setVisibility(View.GONE);
            noFutureIntervalsView.setVisibility(View.GONE);
            attendeeNeedsSelectionView.setVisibility(View.GONE);
            notIntervalsView.setVisibility(View.VISIBLE);
            return;
        }
        if( state.equals("attendee_needs_to_select_availability") ) {
            okView.setVisibility(View.GONE);
            noFutureIntervalsView.setVisibility(View.GONE);
            attendeeNeedsSelectionView.setVisibility(View.VISIBLE);
            // The same future-interval list is both shown in the picker and used by the save
            // check, so only intervals on screen can satisfy it.
            attendeeNeedsSelectionView.bind(meetings.getAllFutureIntervals(),selectedValues,createSaveAction(meetings.getAllFutureIntervals()));
            notIntervalsView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the meeting's online room. A 200 reply opens the returned URL with an ACTION_VIEW
     * intent, and a 409 reply shows the conflict dialog. Any other code, like a failure, only
     * hides loading without a message.
     */
    private void joinOnlineMeeting(Meeting meeting) {
        setContentShown(true);
        createApiClient().getMeetingOnlineRoom(meeting.getId()).enqueue(new Callback<MeetingOnlineRoom>() {
            @Override
            public void onResponse(Call<MeetingOnlineRoom> call, Response<MeetingOnlineRoom> response) {
                int code = response.raw().code();
                switch (code) {
                    case 200:
                        String url = response.body().getUrl();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        break;
                    case 409:
                        showConflictDialog();
                        break;
                }
                setContentShown(false);
            }

            @Override
            public void onFailure(Call<MeetingOnlineRoom> call, Throwable t) {
                setContentShown(false);
            }
        });
    }

    /**
     * The actions close over the loaded Meetings so the notes action can find the attendee's
     * existing notes.
     */
    private MeetingsStateOkView.OkActions createOkActions(final Meetings meetings) {
        return new MeetingsStateOkView.OkActions() {

            @Override
            public void onConfigureAvailability() {
                Intent intent = new Intent(getApplicationContext(), ConfigureMeetingAvailabilityActivity.class);
                // The availability screen is told which section it belongs to through the
                // section_id extra.
                intent.putExtra("section_id", getSection().id);
                startActivity(intent);
            }

            @Override
            public void onOpenAttendeeList() {
                Intent i = valrerenContext.getSectionManager().getIntentForSection( section, AttendeeListActivity.class);
                i.putExtra("com.valreren.app.fragment.AttendeeListFragment.SELECTED_LIST_TYPE_ITEM", "meetings");
                startActivity(i);
                // finish removes this screen after opening the attendee list, so going back from
                // that list does not return here.
                finish();
            }

            @Override
            public void onNotesClicked(Meeting meeting) {
                openNoteEditor(meetings.getAttendeeNotes(), meeting);
            }

            @Override
            public void onCancelClicked(Meeting meeting) {
                confirmCancelMeeting(meeting);
            }

            @Override
            public void onAttendeeClicked(Attendee attendee) {
                // The row carries an API attendee, but details open only when the local database
                // holds an attendee with that id; otherwise the tap does nothing.
                com.valreren.app.model.Attendee storedAttendee = (com.valreren.app.model.Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendee.getId());
                if( storedAttendee != null ) {
                    Intent i = new Intent(MeetingsValrerenActivity.this, AttendeeDetailActivity.class );
                    i.putExtra( "id", attendee.getId());
                    startActivity(i);
                }
            }

            @Override
            public void onJoinClicked(Meeting meeting) {
                joinOnlineMeeting(meeting);
            }
        };
    }

    /**
     * Prefills the editor with the existing note's text when there is one and always sends the
     * meeting id. The result comes back through onActivityResult under
     * CHECK_SCHEDULE_REQUEST_CODE.
     */
    private void openNoteEditor(ArrayList<MeetingNote> attendeeNotes, Meeting meeting) {
        Intent i = new Intent(this, MeetingsEditNoteActivity.class);
        MeetingNote note = findNote(attendeeNotes, meeting.getId());
        if( note != null )
            i.putExtra("MeetingsEditNoteActivity.EXTRA_TEXT_NOTE", note.getText());
        i.putExtra("MeetingsEditNoteActivity.EXTRA_MEETING_ID", meeting.getId());
        startActivityForResult(i, CHECK_SCHEDULE_REQUEST_CODE);
    }

    /**
     * Returns the first note whose meeting id equals the given id, or null when none does.
     */
    private MeetingNote findNote(ArrayList<MeetingNote> attendeeNotes, String id) {
        for(MeetingNote note : attendeeNotes ) {
            if( note.getMeetingId().equals(id))
                return note;
        }
        return null;
    }

    /**
     * Asks before cancelling. Go back only closes the dialog, while confirming shows loading and
     * sends the cancel request, whose reply MeetingsRequestCallback handles.
     */
    private void confirmCancelMeeting(final Meeting meeting ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( this);
        builder.setCancelable( true );
        builder.setNegativeButton(getString(R.string.go_back), null);
        builder.setPositiveButton(getString(R.string.cancel_meeting), (dialogInterface, i) -> {
            setContentShown( true );
            createApiClient().cancelMeeting( meeting.getId() ).enqueue(new MeetingsRequestCallback( MeetingsValrerenActivity.this ));
        });
        builder.show();
    }
}
