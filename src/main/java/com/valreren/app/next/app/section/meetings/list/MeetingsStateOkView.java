/*
 * Lists the user's meetings under a three-option menu (next, past and cancelled) and forwards row
 * actions to the hosting screen. bind stores the time zone and the meeting list, wires the two
 * buttons and the adapter listener to an OkActions, draws once, and starts a task that re-runs
 * refresh every second. refresh filters and sorts the stored list for the selected option and
 * hands the result to MeetingsAdapter, whose rows show the counterpart, times, place, and cancel,
 * join and notes buttons. Attaching to a window restarts the task and detaching stops it.
 */
package com.valreren.app.next.app.section.meetings.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.DateParser;
import com.valreren.app.widget.ImageLoader;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.api.entities.Attendee;
import com.valreren.app.next.api.entities.Meeting;
import com.valreren.app.next.app.section.meetings.TimeZoneView;
import com.valreren.app.next.app.section.meetings.foreplay.MeetingFormatter;
import com.valreren.app.next.ui.ListTypeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MeetingsStateOkView extends LinearLayout {
    private final Button configureButton;
    private final Button newMeetingButton;
    private final ListView meetingsList;
    private final ListTypeView menu;
    private MeetingsAdapter adapter;
    private String timeZone;
    private ArrayList<Meeting> meetings;
    private final TimeZoneView timeZoneView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, and the
     * refresh task is posted there.
     */
    final Handler handler = new Handler();
    /**
     * Each run re-filters the list and then schedules itself again one second later, so the chain
     * continues until removeCallbacks drops the pending run. These ticks move meetings from next
     * to past, and hide row buttons, as their end times pass.
     */
    private Runnable refreshTask = new Runnable(){
        public void run() {
            refresh();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The task restarts only once bind has supplied meetings, because refresh walks the stored
        // list. Removing any pending run first keeps a single chain.
        if (meetings != null) {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-rescheduling task so it does not keep running for a view that is off
        // screen.
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    public MeetingsStateOkView( Context context, @Nullable AttributeSet attrs ) {

        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_meetings_list_meetings_state_ok, this, true);

        timeZoneView = (TimeZoneView) findViewById(R.id.timeZoneView);

        configureButton = (Button) findViewById(R.id.configureButton);
        newMeetingButton = (Button) findViewById(R.id.newMeetingButton);
        meetingsList = (ListView) findViewById(R.id.meetingsList);
        menu = (ListTypeView) findViewById(R.id.menu);

        // The option ids 1, 2 and 3 are the keys that filterMeetings tests, so changing them here
        // means changing them there too.
        menu.setOptions(new ArrayList<ListTypeView.Option>(){
            {
                add(new ListTypeView.Option("1", context.getString(R.string.next_meetings)));
                add(new ListTypeView.Option("2", context.getString(R.string.past_meetings)));
                add(new ListTypeView.Option("3", context.getString(R.string.cancelled_meetings)));
            }
        });

        // Next meetings is the starting filter; a tap on any option re-runs refresh against the
        // stored meetings.
        menu.setSelectedItem("1");
        menu.setOnClickOptionListener(item -> {
            refresh();
        });

        adapter = new MeetingsAdapter();
        // The current user's attendee id lets each row tell whether the user is the requester, and
        // so which side of the meeting to show.
        adapter.setAttendeeId(ValrerenContext.getInstance().getUserManager().getUser().getAttendee().id);
        meetingsList.setAdapter(adapter);
    }

    /**
     * Orders meetings by start time, soonest first. Both sides are parsed with the same fixed
     * pattern, so starts at 09:00 and 10:30 on the same day compare negative and 09:00 comes
     * first. A start that fails to parse compares as equal to the other item.
     */
    private void sortAscending(ArrayList<Meeting> nextMeetings) {
        Collections.sort(nextMeetings, (meeting, t1) -> {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            try {
                return format.parse(meeting.getStartTime()).compareTo(format.parse(t1.getStartTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        });
    }

    /**
     * Each call restarts the repeating refresh task.
     */
    public void bind(String timeZone, final OkActions okActions, ArrayList<Meeting> myMeetings ) {
        this.timeZone = timeZone;
        this.meetings = myMeetings;
        // The adapter needs the zone before the first refresh because its cancel and join checks
        // compare times in it.
        adapter.setTimeZone(timeZone);
        timeZoneView.setTimeZone(timeZone);
        configureButton.setOnClickListener(view -> okActions.onConfigureAvailability());
        newMeetingButton.setOnClickListener(view -> okActions.onOpenAttendeeList());
        // The new-meeting button is hidden when the section manager has no attendee section; its
        // click would open the attendee list.
        if( ValrerenContext.getInstance().getSectionManager().getAttendeeSection() == null )
            newMeetingButton.setVisibility(GONE);
        // Each row action is passed unchanged to the matching OkActions method.
        adapter.setListener(new MeetingActionListener() {
            @Override
            public void onCancelClicked(Meeting meeting) {
                okActions.onCancelClicked( meeting );
            }

            @Override
            public void onJoinClicked(Meeting meeting) {
                okActions.onJoinClicked( meeting );
            }

            @Override
            public void onNotesClicked(Meeting meeting) {
                okActions.onNotesClicked( meeting );
            }

            @Override
            public void onAttendeeClicked(Attendee attendee) {
                okActions.onAttendeeClicked(attendee);
            }
        });
        // Draws immediately so the list does not wait a second for the first tick.
        refresh();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    /**
     * True only when the current moment is strictly after the end time parsed in the given zone.
     * An end of 10:00 gives false at exactly 10:00:00.000 and true a millisecond later. An
     * unparseable end time counts as not ended.
     */
    protected static boolean isEnded(Meeting meeting, String timeZone) {
        final Date now = new Date();
        try {
            final Date endDate = DateParser.parse(meeting.getEndTime(), timeZone);
            if (now.compareTo(endDate) > 0)
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void refresh() {
        // Builds a new filtered list from the full stored list on each call, so earlier filtering
        // never shrinks the source.
        adapter.setMeetings(filterMeetings(meetings, menu.getSelectedItem()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps meetings by status and end time for the chosen option. Option 3 takes every cancelled
     * meeting whatever its time, 1 takes confirmed meetings not yet ended (ongoing ones included),
     * and 2 takes confirmed meetings that have ended. A status other than confirmed or cancelled
     * shows under no option, and an unknown option yields an empty list.
     */
    private ArrayList<Meeting> filterMeetings(ArrayList<Meeting> meetings, String selectedItem) {
        ArrayList<Meeting> result = new ArrayList<>();
        for( Meeting meeting : meetings ) {
            if( selectedItem.equals("3" ) ) {
                if( meeting.getStatus().equals("cancelled"))
                    result.add(meeting);
            }
            else {
                if (selectedItem.equals("1")) {
                    if (meeting.getStatus().equals("confirmed")) {
                        if( !isEnded( meeting, timeZone ))
                            result.add(meeting);
                    }
                }
                else {
                    if( selectedItem.equals("2" ) ) {
                        if (meeting.getStatus().equals("confirmed")) {
                            if( isEnded( meeting, timeZone ))
                                result.add(meeting);
                        }
                    }
                }
            }
        }
        // Past and cancelled lists show the most recent start first; the next list shows the
        // soonest first.
        if( selectedItem.equals("2" ) || selectedItem.equals("3") )
            sortDescending( result );
        else sortAscending( result );
        return result;
    }

    /**
     * Parses like sortAscending but reverses the comparison, so a 10:30 start comes before a 09:00
     * start on the same day. Unparseable starts compare as equal.
     */
    private void sortDescending(ArrayList<Meeting> nextMeetings) {
        Collections.sort(nextMeetings, (meeting, t1) -> {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            try {
                Date d1 = format.parse(meeting.getStartTime());
                Date d2 = format.parse(t1.getStartTime());
                return d2.compareTo(d1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        });
    }

    /**
     * True when the current moment lies between start and end, both ends included; a failure to
     * parse either time gives false. canCancel uses this to hide the cancel button once a meeting
     * has begun.
     */
    protected static boolean isOngoing(Meeting meeting, String timeZone) {
        final Date now = new Date();
        try {
            final Date startDate = DateParser.parse(meeting.getStartTime(), timeZone);
            final Date endDate = DateParser.parse(meeting.getEndTime(), timeZone);
            if (now.compareTo(startDate) >= 0 && now.compareTo(endDate) <= 0)
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks the hosting screen implements: the four row actions arrive through
     * MeetingActionListener, while configuring availability and opening the attendee list come
     * from this view's two buttons.
     */
    public interface OkActions {
        void onConfigureAvailability();
        void onAttendeeClicked(Attendee attendee);
        void onCancelClicked(Meeting meeting);
        void onOpenAttendeeList();
        void onJoinClicked(Meeting meeting);
        void onNotesClicked(Meeting meeting);
    }

    /**
     * Feeds ListView rows from the filtered meetings. setAttendeeId, setTimeZone and setListener
     * need to have been called before rows are built, since every row reads all three.
     */
    public static class MeetingsAdapter extends BaseAdapter {
        ArrayList<Meeting> meetings = new ArrayList<>();
        private String timeZone;
        private String attendeeId;
        private MeetingActionListener listener;

        public void setAttendeeId( String attendeeId ) {
            this.attendeeId = attendeeId;
        }

        @Override
        public int getCount() {
            return meetings.size();
        }

        @Override
        public Object getItem(int i) {
            return meetings.get( i );
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids; the list is replaced on each refresh, so an id does not
            // stay tied to one meeting.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Context context = viewGroup.getContext();
            final MeetingsAdapter.ViewHolder viewHolder;
            View result;

            // A new row is inflated and its child views are looked up once into a ViewHolder
            // stored as the tag; a recycled row reuses that holder and skips the lookups.
            if (view == null) {
                result = LayoutInflater.from(context).inflate(R.layout.next_app_section_meetings_meetings_list, viewGroup, false);
                viewHolder = new MeetingsAdapter.ViewHolder();

                // binding views
                viewHolder.photo = (ImageView) result.findViewById(R.id.photo);
                viewHolder.nameView = (TextView) result.findViewById(R.id.name);
                viewHolder.titleView = (TextView) result.findViewById(R.id.title);
                viewHolder.dateView = (TextView) result.findViewById(R.id.date);
                viewHolder.hoursView = (TextView) result.findViewById(R.id.hours);
                viewHolder.channelsView = (TextView) result.findViewById(R.id.channels);
                viewHolder.cancelButton = (Button) result.findViewById(R.id.cancel_meeting);
                viewHolder.joinButton = (Button) result.findViewById(R.id.joinMeetingButton);
                viewHolder.notesButton = (Button) result.findViewById(R.id.notesButton);
                viewHolder.placeContainer = (ViewGroup) result.findViewById(R.id.placeContainer);
                viewHolder.placeView = (TextView) result.findViewById(R.id.place);

                result.setTag(viewHolder);

            } else {
                result = view;
                viewHolder = (MeetingsAdapter.ViewHolder) result.getTag();
            }

            // Everything below runs for both new and recycled rows, so each field and listener is
            // set every time to overwrite what an earlier meeting left behind.
            Meeting item = (Meeting) getItem(i);

            viewHolder.nameView.setText(this.getCounterpartName(item));
            this.bindTitle(viewHolder, item);

            ImageLoader.loadImage(viewHolder.photo, 50, getCounterpartPhotoUrl(item), R.drawable.default_avatar, Color.GRAY);
            // Tapping the photo reports the other person in the meeting, not the current user.
            viewHolder.photo.setOnClickListener(view1 -> listener.onAttendeeClicked(getCounterpart(item)));

            viewHolder.dateView.setText(MeetingFormatter.formatDate(item.getStartTime(), "dd/MM/yyyy") );
            // Shows the start and end clock times joined by a dash, for example 09:00 - 10:30.
            viewHolder.hoursView.setText(MeetingFormatter.formatDate(item.getStartTime(), "HH:mm")
                                  .concat(" - ").concat(MeetingFormatter.formatDate(item.getEndTime(), "HH:mm")));
            viewHolder.channelsView.setText(item.getTypeLabelRes());

            // Each visibility branch sets either VISIBLE or GONE because a recycled row may still
            // carry another meeting's state.
            if (this.canCancel(item)) {
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setOnClickListener(v -> requestCancel(item));
            } else {
                viewHolder.cancelButton.setVisibility(View.GONE);
            }

            if (this.canJoin(item)) {
                viewHolder.joinButton.setVisibility(View.VISIBLE);
                viewHolder.joinButton.setOnClickListener(v -> requestJoin(item));
            } else {
                viewHolder.joinButton.setVisibility(View.GONE);
            }

            // The notes button has no visibility rule and is wired on every row.
            viewHolder.notesButton.setOnClickListener(v -> requestNotes(item));

            // A null place name hides the whole place container rather than showing an empty
            // label.
            if (item.getPlaceName() != null) {
                viewHolder.placeContainer.setVisibility(View.VISIBLE);
                viewHolder.placeView.setText(item.getPlaceName());
            } else {
                viewHolder.placeContainer.setVisibility(View.GONE);
            }

            return result;
        }

        /**
         * When the user requested the meeting, the counterpart is the receiver; otherwise it is
         * the requester. The title, name and photo helpers below apply the same rule.
         */
        private Attendee getCounterpart(Meeting item) {
            return isHostedByMe(item) ? item.getReceiver() : item.getRequester();
        }

        private void bindTitle(ViewHolder viewHolder, Meeting item) {
            String title = getMeetingTitle(item);
            // A null title hides the title line.
            if (title != null) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(title);
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }
        }

        private String getMeetingTitle(Meeting meetingWrapper) {
            return isHostedByMe(meetingWrapper) ? meetingWrapper.getReceiver().getTitle() : meetingWrapper.getRequester().getTitle();
        }

        private String getCounterpartName(Meeting meetingWrapper) {
            return isHostedByMe(meetingWrapper) ? meetingWrapper.getReceiver().getName() : meetingWrapper.getRequester().getName();
        }

        private String getCounterpartPhotoUrl(Meeting meetingWrapper) {
            return isHostedByMe(meetingWrapper) ? meetingWrapper.getReceiver().getPhoto().getUrl() : meetingWrapper.getRequester().getPhoto().getUrl();
        }

        private boolean isHostedByMe(Meeting meetingWrapper) {
            // Compares the stored attendee id with the requester's id; attendeeId must be set
            // before rows are drawn.
            return this.attendeeId.equals(meetingWrapper.getRequester().getId());
        }

        private boolean canCancel(Meeting item) {
            // Cancel is offered only for a meeting that is not cancelled and has neither started
            // nor ended, meaning one still wholly in the future.
            return !item.getStatus().equals("cancelled") && !isOngoing( item, timeZone ) && !isEnded( item, timeZone );
        }

        private boolean canJoin(Meeting item) {
            // Unlike cancel, join stays available during the meeting. For an online meeting from
            // 10:00 to 11:00, at 10:15 join shows and cancel is hidden.
            return item.isOnline() && !item.getStatus().equals("cancelled") && !isEnded( item, timeZone );
        }

        private void requestCancel(Meeting meeting) {
            listener.onCancelClicked( meeting );
        }

        private void requestJoin(Meeting meeting) {
            listener.onJoinClicked( meeting);
        }

        private void requestNotes(Meeting meeting) {
            listener.onNotesClicked( meeting );
        }

        public void setListener(MeetingActionListener listener) {
            this.listener = listener;
        }

        public void setMeetings(ArrayList<Meeting> meetings) {
            // The list is kept as given, not copied; refresh passes a freshly built list on each
            // call.
            this.meetings = meetings;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        static class ViewHolder {
            ImageView photo;
            TextView nameView;
            TextView titleView;
            TextView dateView;
            TextView channelsView;
            TextView hoursView;
            Button cancelButton;
            Button joinButton;
            Button notesButton;
            ViewGroup placeContainer;
            TextView placeView;
        }
    }

    /**
     * Row-level callbacks from the adapter to MeetingsStateOkView, which forwards each one to its
     * OkActions.
     */
    public interface MeetingActionListener {
        void onCancelClicked(Meeting meeting);
        void onJoinClicked(Meeting meeting);
        void onNotesClicked(Meeting meeting);
        void onAttendeeClicked(Attendee attendee);
    }
}
