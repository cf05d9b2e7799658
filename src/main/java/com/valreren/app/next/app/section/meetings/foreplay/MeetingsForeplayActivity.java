/*
 * Shows another attendee and either the time slots in which a meeting with them can be requested
 * or the reason none can. loadAttendee fetches the attendee named by the
 * MeetingsForeplayActivity.STATE_ATTENDEE_ID extra and fills the header. fetchForeplay then loads
 * the slot information, and showForeplay rebuilds the content area as an IntervalListView or a
 * ForeplayErrorView. Picking a slot opens a confirm dialog whose request is handled by
 * MeetingConfirmCallback, which calls loadAttendee again on errors. Some reasons offer a shortcut
 * to the availability screen or to messaging, and each shortcut finishes this activity.
 */
package com.valreren.app.next.app.section.meetings.foreplay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.support.UiUtils;
import com.valreren.app.switcher.ContentSwitchActivity;
import com.valreren.app.widget.ImageLoader;
import com.valreren.app.activity.MessageCreateActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.next.api.entities.Attendee;
import com.valreren.app.next.api.entities.Meeting;
import com.valreren.app.next.api.entities.MeetingForeplay;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.app.section.meetings.configure.ConfigureMeetingAvailabilityActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingsForeplayActivity
extends ContentSwitchActivity
{
    /**
     * Read once when the class is first initialized and shared by every instance, so it keeps the
     * time zone the app had at that moment.
     */
    private static String timezone  = ValrerenContext.getInstance().getApp().timezone;

    /**
     * Container that showForeplay and showLoadError empty and refill. It is found in onCreate, so
     * both must run after it.
     */
    private ViewGroup contentView2;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setTitle( "" );

        contentView2 = findViewById( R.id.contentView );
        // The attendee header background uses ColorFaker's theme color string, which
        // Color.parseColor throws on if it cannot parse it.
        findViewById( R.id.attendeeContainer ).setBackgroundColor( Color.parseColor(ColorFaker.get_theme_ui_color()));

        loadAttendee();
    }

    @Override
    protected Integer getInnerLayoutId()
    {
        return R.layout.next_app_section_meetings_meetings_foreplay;
    }

    @Override
    public boolean isActiveDrawer()
    {
        return false;
    }

    /**
     * Opens the availability screen and finishes this one, so going back from there skips this
     * screen.
     */
    private void openAvailabilityConfig()
    {
        startActivity( new Intent( this, ConfigureMeetingAvailabilityActivity.class ) );
        finish();
    }

    private interface AttendeeCallback
    {
        void onAttendee( Attendee attendee );

        void onError();
    }

    private interface ForeplayCallback
    {
        void onForeplay( MeetingForeplay meetingForeplay );
    }


    /**
     * Starting point for every load: it shows the spinner, requests the attendee and, on success,
     * chains into fetchForeplay. MeetingConfirmCallback calls it after a failed request, and the
     * retry button in showLoadError calls it too.
     */
    final void loadAttendee()
    {
        setContentShown( true );

        final AttendeeCallback callback = new AttendeeCallback() {

            @Override
            public void onAttendee( Attendee attendee )
            {
                setTitle( attendee.getName() );

                bindAttendee(attendee);

                // The lambda captures the attendee, so showForeplay can later use its id for the
                // meeting request and the message action.
                fetchForeplay(meetingForeplay -> showForeplay( meetingForeplay, attendee) , attendee.getId() );
            }
            @Override
            public void onError()
            {
                showLoadError();
            }
        };


        // The API takes a list of ids, so the single id from the intent extra is wrapped in a
        // one-element list built with an instance initializer. If the extra is absent, the list
        // holds one null.
        createApiClient().getAttendees( UiUtils.getCurrentEventId(), new ArrayList<String>()
        {
            {
                add( getIntent().getStringExtra( "MeetingsForeplayActivity.STATE_ATTENDEE_ID" ) );
            }
        } ).enqueue( new Callback<ArrayList<Attendee>>() {
            @Override
            public void onFailure(Call<ArrayList<Attendee>> call, Throwable t)
            {
                callback.onError();
            }

            @Override
            public void onResponse(Call<ArrayList<Attendee>> call, Response<ArrayList<Attendee>> response)
            {
                // Uses only the first attendee returned; an empty or null body is shown as an error.
                if ( response.body() == null || response.body().isEmpty() )
                {
                    callback.onError();
                    return;
                }
                Attendee attendee = response.body().get(0);
                callback.onAttendee( attendee );
            }
        } );

    }

    /**
     * True when the server marks a request as possible; showForeplay then lists the slots.
     */
    private boolean isConfirmed( MeetingForeplay meetingForeplay )
    {
        return meetingForeplay.getForeplay().isPossible();
    }

    /**
     * This predicate and the four below each require isPossible to be false and a non-null reason
     * equal to one fixed code. Because the codes differ, at most one of them is true for a given
     * response.
     */
    private boolean isRequesterWithoutSlots( MeetingForeplay meetingForeplay )
    {
        return !meetingForeplay.getForeplay().isPossible() && meetingForeplay.getForeplay().getReason() != null && meetingForeplay.getForeplay().getReason().equals( "requester_without_available_slots" );
    }

    private boolean isReceiverWithoutSlots( MeetingForeplay meetingForeplay )
    {
        return !meetingForeplay.getForeplay().isPossible() && meetingForeplay.getForeplay().getReason() != null && meetingForeplay.getForeplay().getReason().equals( "receiver_without_available_slots" );
    }

    private boolean isNoUsableSlots( MeetingForeplay meetingForeplay )
    {
        return !meetingForeplay.getForeplay().isPossible() && meetingForeplay.getForeplay().getReason() != null && meetingForeplay.getForeplay().getReason().equals( "no_usable_slots" );
    }

    private boolean isReceiverNotSelected( MeetingForeplay meetingForeplay )
    {
        return !meetingForeplay.getForeplay().isPossible() && meetingForeplay.getForeplay().getReason() != null && meetingForeplay.getForeplay().getReason().equals( "receiver_has_not_selected_availability" );
    }

    private boolean isRequesterNotSelected( MeetingForeplay meetingForeplay )
    {
        return !meetingForeplay.getForeplay().isPossible() && meetingForeplay.getForeplay().getReason() != null && meetingForeplay.getForeplay().getReason().equals( "requester_has_not_selected_availability" );
    }

    /**
     * Clears the area first so repeated loads do not stack views. When isPossible is true only the
     * list is added, because every error predicate needs it to be false. Otherwise the first
     * matching reason adds an error panel: requester reasons offer the availability screen,
     * receiver reasons offer a message to the attendee, and no_usable_slots shows text alone.
     */
    private void showForeplay( MeetingForeplay meetingForeplay , Attendee attendee )
    {
        contentView2.removeAllViews();

        if(isConfirmed(meetingForeplay))
        {

            IntervalListView intervalListView = new IntervalListView( this, null );
            intervalListView.setIntervals( meetingForeplay.getForeplay().getIntervals(), timezone );
            // Tapping a slot opens the confirm dialog for that slot and this attendee.
            intervalListView.setOnItemClickListener((MeetingInterval interval)->{

                confirmRequest(interval, attendee);
            });

            contentView2.addView(intervalListView);

        }

        // ERRORS

        if(isNoUsableSlots( meetingForeplay ))
        {
            ForeplayErrorView foreplayErrorView0 = new ForeplayErrorView( this, null );
            foreplayErrorView0.setError( getErrorMessage(meetingForeplay) );
            contentView2.addView( foreplayErrorView0 );
        }else if(isRequesterWithoutSlots( meetingForeplay ))
        {
            ForeplayErrorView foreplayErrorView0 = new ForeplayErrorView( this, null );
            foreplayErrorView0.setError( getErrorMessage(meetingForeplay) );
            foreplayErrorView0.setAction( getString(R.string.meetings_select_my_availability), view -> openAvailabilityConfig() );
            contentView2.addView( foreplayErrorView0 );
        }else if(isReceiverWithoutSlots( meetingForeplay ))
        {
            ForeplayErrorView foreplayErrorView0 = new ForeplayErrorView( this, null );
            foreplayErrorView0.setError( getErrorMessage(meetingForeplay) );
            foreplayErrorView0.setAction( getString (R.string.message_send), view -> openMessage(attendee.getId()));
            contentView2.addView( foreplayErrorView0 );
        }else if(isRequesterNotSelected( meetingForeplay ))
        {
            ForeplayErrorView foreplayErrorView0 = new ForeplayErrorView( this, null );
            foreplayErrorView0.setError( getErrorMessage(meetingForeplay) );
            foreplayErrorView0.setAction( getString(R.string.meetings_select_my_availability), view -> openAvailabilityConfig() );
            contentView2.addView( foreplayErrorView0 );
        }else if(isReceiverNotSelected( meetingForeplay ))
        {
            ForeplayErrorView foreplayErrorView0 = new ForeplayErrorView( this, null );
            foreplayErrorView0.setError( getErrorMessage(meetingForeplay) );
            foreplayErrorView0.setAction( getString (R.string.message_send), view -> openMessage(attendee.getId()));
            contentView2.addView( foreplayErrorView0 );
        }
    }

    /**
     * Starts the message composer with the attendee id under the extra "id", then finishes this
     * screen.
     */
    private void openMessage( String id )
    {
        Intent intent = new Intent(this, MessageCreateActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a dialog around RequestConfirmView showing the slot's date, hours and time zone.
     * Cancel or back only dismisses it. Confirm shows the spinner and sends the attendee id with
     * the slot's start time, and the reply goes to MeetingConfirmCallback.
     */
    private void confirmRequest( MeetingInterval interval, Attendee attendee )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final RequestConfirmView requestConfirmView = new RequestConfirmView( this, null );

        requestConfirmView.bind(interval, timezone);

        builder.setView(requestConfirmView);

        builder.setCancelable(true);
        builder.setNegativeButton( getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.meetings_confirm), (dialogInterface, i) -> {

            setContentShown( true );
            Call<Meeting> confirmationResponse =  createApiClient().requestMeeting(attendee.getId(), interval.getStartTime() );

            confirmationResponse.enqueue( new MeetingConfirmCallback(this)  );

        } );
        builder.show();

    }

    /**
     * Fills the header: the photo URL goes to ImageLoader with the default avatar as the
     * placeholder, then the name and title are set.
     */
    private void bindAttendee( Attendee attendee )
    {
        final String photo = attendee.getPhoto().getUrl();
        ImageLoader.loadImage( (ImageView) findViewById( R.id.photo ), 100, photo, R.drawable.default_avatar, -1 );
        ((TextView ) findViewById( R.id.name ) ).setText( attendee.getName() );
        ((TextView ) findViewById( R.id.title ) ).setText( attendee.getTitle() );
    }

    /**
     * Only a non-null body reaches the callback, so showForeplay always receives a response
     * object.
     */
    private void fetchForeplay( ForeplayCallback callback, String attendeeId )
    {
        Call<MeetingForeplay> foreplayResponse = createApiClient().getMeetingForeplay( attendeeId );

        foreplayResponse.enqueue(  new Callback<MeetingForeplay>(){
            @Override
            public void onResponse(Call<MeetingForeplay> call, Response<MeetingForeplay> response)
            {
                // The loading state ends here on success; failures end it in showLoadError.
                if ( response.body() == null )
                {
                    showLoadError();
                    return;
                }
                setContentShown( false );

                callback.onForeplay(response.body());
            }

            @Override
            public void onFailure(Call<MeetingForeplay> call, Throwable t)
            {
                showLoadError();
            }
        });
    }

    /**
     * Replaces whatever the content area held with an error panel whose retry button runs
     * loadAttendee from the start, spinner included.
     */
    private void showLoadError()
    {
        setContentShown( false );
        contentView2.removeAllViews();
        ForeplayErrorView errorView = new ForeplayErrorView( this, null );
        errorView.setError( getString( R.string.error_connecting ) );
        errorView.setAction( getString( R.string.retry ), view -> loadAttendee() );
        contentView2.addView( errorView );
    }

    /**
     * Picks the localized message for the five known reasons, in the same order as showForeplay.
     * Any other non-null reason is shown as its raw code, and with no reason the message is empty.
     */
    private String getErrorMessage( MeetingForeplay meetingForeplay )
    {
        if (isNoUsableSlots( meetingForeplay ))
        {
            return getString(R.string.meeting_request_not_possible_no_usable_slots);
        }

        if (isRequesterWithoutSlots( meetingForeplay ))
        {
            return getString(R.string.meeting_request_not_possible_requester_without_available_slots);
        }

        if (isReceiverWithoutSlots( meetingForeplay ))
        {
            return getString(R.string.meeting_request_not_possible_receiver_without_available_slots);
        }

        if (isRequesterNotSelected( meetingForeplay ))
        {
            return getString(R.string.meeting_request_not_possible_requester_has_not_selected_availability);
        }

        if (isReceiverNotSelected( meetingForeplay ))
        {
            return getString(R.string.meeting_request_not_possible_receiver_has_not_selected_availability);
        }

        if(meetingForeplay.getForeplay().getReason() != null)
        {
            return meetingForeplay.getForeplay().getReason();
        }


        return "";
    }



}
