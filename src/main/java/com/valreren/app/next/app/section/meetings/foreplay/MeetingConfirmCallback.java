/*
 * Handles the server's reply to a meeting request made from MeetingsForeplayActivity. A success
 * returns RESULT_OK to the caller and closes the screen. A 409, any other error status or a
 * transport failure shows a toast and reloads the attendee and slots through loadAttendee.
 */
package com.valreren.app.next.app.section.meetings.foreplay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.Meeting;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MeetingConfirmCallback
implements Callback<Meeting>
{
    final MeetingsForeplayActivity activity;

    MeetingConfirmCallback( MeetingsForeplayActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onResponse( Call<Meeting> call, Response<Meeting> response )
    {
        // The cache is cleared for success and error statuses alike, but not by onFailure.
        activity.createApiClient().clearCache();

        if ( response.isSuccessful() )
        {
            // The result carries an empty Intent, so the caller learns only that the request
            // succeeded.
            Intent intent = new Intent();
            activity.setResult( Activity.RESULT_OK, intent );
            activity.finish();
        }
        else if ( response.raw().code() == 409 )
        {
            // the chosen slot is no longer free: tell the user and reload
            Toast.makeText( activity.getApplicationContext(), R.string.meetings_time_selected_not_avaible_anymore, Toast.LENGTH_LONG ).show();

            activity.loadAttendee();
        }
        else
        {
            Toast.makeText( activity.getApplicationContext(), R.string.error_connecting, Toast.LENGTH_LONG ).show();

            activity.loadAttendee();
        }
    }


    @Override
    public void onFailure( Call<Meeting> call, Throwable t )
    {
        Toast.makeText( activity.getApplicationContext(), R.string.error_connecting, Toast.LENGTH_LONG ).show();

        activity.loadAttendee();
    }
}
