/*
 * Lets the user pick which future meeting intervals they are available for and saves that choice
 * to the server. onCreate fetches the availability, seeds selectedIds from the server's current
 * selection and hands both to ConfigureMeetingView, or shows the empty-state view when there are
 * no future intervals. A tap on the view's save button comes back through setOnSaveButtonClick, is
 * checked by hasSelectedInterval and is then sent by saveAvailability. A failure while loading
 * closes the screen, while a failure while saving keeps it open with selectedIds unchanged.
 */
package com.valreren.app.next.app.section.meetings.configure;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.switcher.ContentSwitchActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.api.entities.MeetingsAvailability;
import com.valreren.app.next.meetings.IntervalAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigureMeetingAvailabilityActivity
extends ContentSwitchActivity
{
    /**
     * Ids of the intervals marked available. It stays null until the first availability response
     * arrives, and is then passed to the list view and read by hasSelectedInterval.
     */
    HashSet<String> selectedIds = null;

    @Override
    public boolean isActiveDrawer()
    {
        return false;
    }

    /**
     * The time zone shown above the list is read from the app object held by ValrerenContext.
     */
    private String getTimezone()
    {
        return ValrerenContext.getInstance().getApp().timezone;
    }

    /**
     * Called only from the save click, after hasSelectedInterval has found at least one chosen
     * interval among those listed.
     */
    private void saveAvailability()
    {
        setContentShown( true );
        // Sends the whole selection with mode "replacement", so the server set becomes exactly
        // these ids, not a merge. The spinner turned on here is turned off by finish() on a 200
        // and hidden again on any other outcome.
        Call<ResponseBody> response = createApiClient().saveMeetingAvailability(new ArrayList<String>(selectedIds), "replacement");

        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
               // Only an exact 200 clears the cached API data and closes the screen; any other
               // status hides the spinner and leaves the screen open.
               if(response.raw().code() == 200)
               {
                   createApiClient().clearCache();

                   showToast(getString(R.string.meetings_availability_saved));
                   finish();

               }
               else
               {
                   setContentShown( false );
                   showToast( getString( R.string.error_connecting ) );
               }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                setContentShown( false );
                showToast( getString( R.string.error_connecting ) );


            }
        });

    }

    @Override
    protected Integer getInnerLayoutId()
    {
        return R.layout.next_app_section_meetings_configure_meeting_availability;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setTitle( R.string.meetings_configure_my_availability );

        final ConfigureMeetingView meetingView = findViewById( R.id.configureMeetingsView );
        meetingView.setTimeZone( getTimezone() );

        final ConfigureMeetingsNotItemsView configureMeetingsNoItemsView = findViewById( R.id.configureMeetingsNoItemsView );

        Call<MeetingsAvailability> meetingAvailabilityRequest  = createApiClient().getAvailability();

        meetingAvailabilityRequest.enqueue(new Callback<MeetingsAvailability>() {
            @Override
            public void onResponse(Call<MeetingsAvailability> call, Response<MeetingsAvailability> response)
            {
                // Retrofit gives a null body for a non-2xx status, so that case is handled like a
                // failure: a toast appears and the screen closes.
                MeetingsAvailability meetingsAvailability = response.body();

                if(meetingsAvailability == null)
                {
                    showToast( getString( R.string.error_connecting ) );
                    finish();
                    return;
                }

                // Only the first response seeds the set, so a later response does not overwrite
                // choices already held in selectedIds.
                if(selectedIds == null)
                {
                    selectedIds = new HashSet<String>(meetingsAvailability.getSelectedIntervalsIds());
                }

                ArrayList<MeetingInterval> intervals = meetingsAvailability.getAllFutureIntervals();

                // With a non-empty list the interval picker is shown and the empty-state view
                // hidden; with an empty list the two are swapped.
                if(intervals.size() > 0)
                {
                    meetingView.showIntervals( selectedIds, intervals );
                    meetingView.setVisibility(View.VISIBLE);
                    configureMeetingsNoItemsView.setVisibility(View.GONE);
                }else {
                    meetingView.setVisibility(View.GONE);
                    configureMeetingsNoItemsView.setVisibility(View.VISIBLE);
                }

                setContentShown( false );

            }

            @Override
            public void onFailure(Call<MeetingsAvailability> call, Throwable t)
            {
                // Any transport failure closes the screen after the toast.
                showToast( getString( R.string.error_connecting ) );
                finish();

            }
        });

        // The view passes in its current IntervalAdapter. Saving goes ahead only when at least one
        // of its intervals is selected; otherwise a short toast asks for one.
        meetingView.setOnSaveButtonClick( adapter -> {

            if(hasSelectedInterval(adapter))
            {
                saveAvailability();
            }else
            {
                Toast.makeText( getApplicationContext(), getString( R.string.meetings_select_availability_error_at_least_one_required ), Toast.LENGTH_SHORT ).show();
            }

        } );
    }

    /**
     * Walks the adapter's items and stops at the first one whose id is in selectedIds. For items
     * a, b, c and selectedIds {c, x} it returns true on the third item, and for an empty list it
     * returns false. Selected ids that are not in the list do not count.
     */
    private boolean hasSelectedInterval(IntervalAdapter adapter)
    {
        boolean res = false;

        for( MeetingInterval interval: adapter.getItems())
        {
            if ( selectedIds.contains( interval.getId() ))
            {
                res = true;
                break;
            }
        }

        return res;

    }
}
