package com.valreren.app.next.app.section.meetings.list;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MeetingsRequestCallback implements Callback<ResponseBody> {

    final MeetingsValrerenActivity activity;

    MeetingsRequestCallback(MeetingsValrerenActivity activity) {
        this.activity = activity;
    }

    /**
     * Any HTTP response, success status or not, clears the cached API data and shows the loading
     * state so the list is fetched again.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        this.activity.createApiClient().clearCache();
        this.activity.flipToLoading();
    }

    /**
     * Network failures are ignored, so the list and the current view stay as they were.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }

}
