/*
 * Retrofit callback for the delete request in MeetingsEditNoteActivity: on a successful response it resets
 * the content state, refreshes the API client, sets RESULT_OK and finishes the activity.
 */
package com.valreren.app.next.app.section.meetings;

import android.app.Activity;
import android.widget.Toast;

import com.valreren.app.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SaveNoteCallback implements Callback<ResponseBody> {
    /**
     * Held until the call completes, so the activity stays referenced while the request runs.
     */
    final MeetingsEditNoteActivity activity;

    SaveNoteCallback(MeetingsEditNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            showError();
            return;
        }
        activity.setContentShown(false);

        // refresh
        activity.createApiClient().clearCache();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        showError();
    }

    private void showError() {
        activity.setContentShown(false);
        Toast.makeText(activity, R.string.error_connecting, Toast.LENGTH_SHORT).show();
    }
}
