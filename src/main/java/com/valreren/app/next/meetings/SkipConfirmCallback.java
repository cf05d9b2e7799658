/*
 * Completes a skip request for AskForMeetingAvailabilityActivity. Any server response clears the
 * activity's API client cache and then closes it, while a network failure only closes it.
 */
package com.valreren.app.next.meetings;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SkipConfirmCallback implements Callback<ResponseBody> {
    final AskForMeetingAvailabilityActivity activity;

    SkipConfirmCallback(AskForMeetingAvailabilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Locally a failure is treated as a skip
        activity.finish();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.createApiClient().clearCache();
        activity.finish();
    }
}
