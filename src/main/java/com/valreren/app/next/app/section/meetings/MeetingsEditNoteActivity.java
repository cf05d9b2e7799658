/*
 * Meeting note screen built on AbstractNoteActivity. It reads the note text and meeting id from
 * intent extras and saves edits with updateMeetingNote. Delete is handled as saving an empty note,
 * and only after a confirmation dialog. A save keeps the screen open and sets RESULT_OK; a
 * confirmed delete goes through SaveNoteCallback, which also finishes the activity.
 */
package com.valreren.app.next.app.section.meetings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.valreren.app.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingsEditNoteActivity extends AbstractNoteActivity {

    public static final String EXTRA_TEXT_NOTE = "MeetingsEditNoteActivity.EXTRA_TEXT_NOTE";
    public static final String EXTRA_MEETING_ID = "MeetingsEditNoteActivity.EXTRA_MEETING_ID";

    private String meetingId;

    @Override
    protected void saveToServer(String noteText) {
        // Retrofit calls onResponse for any HTTP reply, so only a successful status takes the
        // refresh and RESULT_OK path below.
        Call<ResponseBody> call = createApiClient().updateMeetingNote(meetingId, noteText);
        setContentShown(true);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                setContentShown(false);
                if (!response.isSuccessful()) {
                    Toast.makeText(MeetingsEditNoteActivity.this, R.string.error_connecting, Toast.LENGTH_SHORT).show();
                    return;
                }

                // refresh
                createApiClient().clearCache();
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                setContentShown(false);
                Toast.makeText(MeetingsEditNoteActivity.this, R.string.error_connecting, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached from the delete menu item. Nothing is sent unless the user presses OK, and the go
     * back button only dismisses the dialog.
     */
    @Override
    protected void flipToLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(true)
                .setTitle(R.string.warning_delete)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    Call<ResponseBody> call = createApiClient().updateMeetingNote(meetingId, "");
                    setContentShown(true);
                    call.enqueue(new SaveNoteCallback(this));
                })
                .setNegativeButton(getString(R.string.go_back), null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, because it finds the views that setNoteText's redraw
        // writes to.
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.notes_my_notes));

        setNoteText(getIntent().getStringExtra(EXTRA_TEXT_NOTE));
        // meetingId must be set before any save or delete request is built.
        meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
    }

    @Override
    protected boolean isNoteValid(String noteText) {
        return true;
    }
}
