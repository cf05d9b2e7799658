/*
 * Screen that lets a logged-in attendee pick the meeting intervals they are available for, or skip
 * the question. launchIfEligible fetches the attendee profile and opens the screen with an
 * ask_for_new extra. onCreate fetches the profile again to fill the list. The activity and
 * IntervalAdapter share one HashSet of interval ids, which the adapter edits on each tap. Save
 * posts those ids with a save mode taken from the extra. Back or "not now" asks for confirmation
 * and then posts a skip, and on a completed request both paths clear the API client cache and
 * finish.
 */
package com.valreren.app.next.meetings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreren.app.R;
import com.valreren.app.network.ApiClient;
import com.valreren.app.network.FixedBaseUrlProvider;
import com.valreren.app.support.UiUtils;
import com.valreren.app.switcher.ContentSwitchActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.api.entities.AttendeeProfile;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.app.section.meetings.TimeZoneView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskForMeetingAvailabilityActivity extends ContentSwitchActivity {
    RecyclerView intervalList;
    /**
     * Ids of the checked intervals. The adapter receives this same instance and adds and removes
     * ids in it, so any replacement of the set must happen before the adapter gets it.
     */
    HashSet<String> selectedValues = new HashSet<>();

    @Override
    protected Integer getInnerLayoutId() {
        return R.layout.next_meetings_ask_for_meeting_availability_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(
                isAskForNew() ?
                        R.string.meetings_select_availability_all_new_intervals_title :
                        R.string.meetings_select_availability_all_future_intervals_title
        );

        TextView subtitle = findViewById(R.id.subtitle);
        subtitle.setText(
                isAskForNew() ?
                        R.string.meetings_select_availability_all_new_intervals_explanation :
                        R.string.meetings_select_availability_all_future_intervals_explanation
        );

        TimeZoneView timeZoneView = findViewById(R.id.timeZoneView);
        timeZoneView.setTimeZone(getTimezone());

        intervalList = findViewById(R.id.listIntervals);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        intervalList.setLayoutManager(mLayoutManager);
        intervalList.setHasFixedSize(true);

        // Restoring here, before the adapter is built, matters: the adapter keeps a reference to
        // whatever set it is given, so replacing selectedValues later would leave the two holding
        // different sets.
        if (savedInstanceState != null) {
            // restore selection state
            ArrayList<String> selectedValueList = savedInstanceState.getStringArrayList("STATE_SELECTED_VALUES");
            if (selectedValueList != null) {
                selectedValues = new HashSet<>(selectedValueList);
            }
        }

        IntervalAdapter myAdapter = new IntervalAdapter();
        myAdapter.setSelectedKeys(selectedValues);

        // The list shown depends only on the profile, not on the ask_for_new extra. All-future
        // intervals win when that list is non-empty, new intervals are used otherwise, and with
        // both empty the screen closes.
        this.createApiClient().getAttendeeProfile().enqueue(new Callback<AttendeeProfile>() {
            @Override
            public void onResponse(Call<AttendeeProfile> call, Response<AttendeeProfile> response) {
                AttendeeProfile attendeeProfile = response.body();
                if (attendeeProfile == null) {
                    finish();
                    return;
                }

                if (attendeeProfile.getMeetingAvailabilityAllFutureIntervals().size() > 0) {
                    // Called with false, the inverse of the loading call used on submit, and only
                    // once there are intervals to show.
                    setContentShown(false);

                    ArrayList<MeetingInterval> intervals = attendeeProfile.getMeetingAvailabilityAllFutureIntervals();
                    myAdapter.setItems(intervals);
                    intervalList.setAdapter(myAdapter);
                } else if (attendeeProfile.getMeetingAvailabilityNewFutureIntervals().size() > 0) {
                    setContentShown(false);

                    ArrayList<MeetingInterval> intervals = attendeeProfile.getMeetingAvailabilityNewFutureIntervals();
                    myAdapter.setItems(intervals);
                    intervalList.setAdapter(myAdapter);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AttendeeProfile> call, Throwable t) {
                finish();
            }
        });

        ((Button) findViewById(R.id.notNowButton)).setOnClickListener(view -> {
            // "Not now" goes through onBackPressed, so it shows the same skip confirmation as the
            // system back action.
            onBackPressed();
        });

        ((Button) findViewById(R.id.saveButton)).setOnClickListener(view -> {
            // Saving requires at least one checked interval. With an empty set only a short toast
            // appears and nothing is sent.
            if (selectedValues.size() > 0) {
                submitSelection();
            } else {
                Toast.makeText(getApplicationContext(),
                        this.getString(R.string.meetings_select_availability_error_at_least_one_required),
                        Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate. The set is copied into an ArrayList because
        // a Bundle stores string lists, not sets.
        outState.putStringArrayList("STATE_SELECTED_VALUES", new ArrayList<>(selectedValues));
    }

    /**
     * Static entry point callable from any Context. It checks network and login, builds its own
     * ApiClient because no activity instance exists yet, and starts this screen only if the
     * profile asks for availability. The all-future flag is checked first, so when both flags are
     * true the screen opens with ask_for_new false.
     */
    public static void launchIfEligible(Context context) {
        if (!AskForMeetingAvailabilityActivity.isEligible(context)) {
            return;
        }

        // A trailing slash is appended because Retrofit resolves relative endpoint paths against a
        // base URL that must end in '/'.
        FixedBaseUrlProvider urlProvider = new FixedBaseUrlProvider(UiUtils.getApiUrl2().concat("/"));
        ApiClient apiClient = new ApiClient(urlProvider, context, UiUtils.getAuthToken());
        apiClient.getAttendeeProfile().enqueue(new Callback<AttendeeProfile>() {
            @Override
            public void onResponse(Call<AttendeeProfile> call, Response<AttendeeProfile> response) {
                AttendeeProfile attendeeProfile = response.body();
                // A missing body, such as from an error response, means no prompt is shown.
                if (attendeeProfile == null) {
                    return;
                }
                if (attendeeProfile.getNeedsToBeAskedForMeetingAvailabilityAllFutureIntervals()) {
                    Intent i = new Intent(context, AskForMeetingAvailabilityActivity.class);
                    i.putExtra("ask_for_new", false);
                    context.startActivity(i);
                } else if (attendeeProfile.getNeedsToBeAskedForMeetingAvailabilityNewFutureIntervals()) {
                    Intent i = new Intent(context, AskForMeetingAvailabilityActivity.class);
                    i.putExtra("ask_for_new", true);
                    context.startActivity(i);
                }
            }

            @Override
            public void onFailure(Call<AttendeeProfile> call, Throwable t) {
                // Failures are ignored here
            }
        });
    }

    private static boolean isEligible(Context context) {
        return UiUtils.isNetworkAvailable(context) && ValrerenContext.getInstance().getUserManager().getUser().getLogged();
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }


    private boolean isAskForNew() {
        // Defaults to false, so a launch without the extra behaves as the all-future variant.
        return getIntent().getBooleanExtra("ask_for_new", false);
    }


    private String getSaveMode() {
        // Example: ask_for_new true sends "addition", while false or absent sends "replacement".
        return isAskForNew() ? "addition" : "replacement";
    }

    private String getTimezone() {
        return ValrerenContext.getInstance().getApp().timezone;
    }

    /**
     * Shows the loading view and posts the selected ids. Only an HTTP 200 clears the client cache
     * and closes the screen; any other status or a failure leaves the activity open.
     */
    private void submitSelection() {
        setContentShown(true); // set loading view

        this.createApiClient().saveMeetingAvailability(new ArrayList(selectedValues), getSaveMode()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.raw().code() == HttpURLConnection.HTTP_OK) {
                    // The cache is cleared before finishing, the same step SkipConfirmCallback
                    // takes after a skip.
                    createApiClient().clearCache();
                    finish();
                } else {
                    setContentShown(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setContentShown(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The confirmation text depends on ask_for_new. The "understood" action shows the loading
        // view and posts a skip, and the activity is finished by SkipConfirmCallback rather than
        // here.
        UiUtils.showAlertDialog(
            this,
            getString(
                isAskForNew() ?
                    R.string.meetings_select_availability_all_new_intervals_skip_confirmation_message :
                    R.string.meetings_select_availability_all_future_intervals_skip_confirmation_message
            ),
            getString(R.string.understood),
            () -> {
                setContentShown(true); // set loading view
                FixedBaseUrlProvider provider = new FixedBaseUrlProvider(UiUtils.getApiUrl2().concat("/"));
                // Built the same way as in launchIfEligible, but with the application context. The
                // callback holds this activity so that it can finish it.
                ApiClient apiClient = new ApiClient(provider, getApplicationContext(), UiUtils.getAuthToken());
                apiClient.skipMeetingAvailability().enqueue(new SkipConfirmCallback(this));
            },
            getString(R.string.go_back)
        );
    }


}
