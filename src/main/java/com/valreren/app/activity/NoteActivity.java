package com.valreren.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Note;
import com.valreren.app.next.app.section.meetings.AbstractNoteActivity;
import com.valreren.app.repository.NoteRepository;
import com.valreren.app.utils.Tools;

import java.sql.SQLException;
import java.util.UUID;

/**
 * The user's note on an item (stored on the device): shown, edited and saved, or deleted after a
 * confirmation; a new one is written on an object and saved with an id of its own. Saving an
 * empty note deletes it, as the detail screens show a preview only for a note that exists.
 */
public class NoteActivity extends AbstractNoteActivity {

    private static final String EXTRA_NOTE_ID = "com.valreren.app.activity.NoteActivity.EXTRA_NOTE_ID";
    private static final String EXTRA_ENTITY_TYPE = "com.valreren.app.activity.NoteActivity.EXTRA_ENTITY_TYPE";
    private static final String EXTRA_ENTITY_ID = "com.valreren.app.activity.NoteActivity.EXTRA_ENTITY_ID";

    private Note note;

    public static Intent generateIntent(Context context, String noteId) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_NOTE_ID, noteId);
        return intent;
    }

    /**
     * A new note on the object of the type and id.
     */
    public static Intent generateIntent(Context context, String entityType, String entityId) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_ENTITY_TYPE, entityType);
        intent.putExtra(EXTRA_ENTITY_ID, entityId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate finds the views that setNoteText redraws
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.notes_my_notes));

        if (getIntent().hasExtra(EXTRA_NOTE_ID)) {
            try {
                note = NoteRepository.findNoteById(this, getIntent().getStringExtra(EXTRA_NOTE_ID));
            } catch (SQLException e) {
                Tools.logExceptionMessage(e);
            }
        } else {
            note = new Note();
            note.entity_type = getIntent().getStringExtra(EXTRA_ENTITY_TYPE);
            note.entity_id = getIntent().getStringExtra(EXTRA_ENTITY_ID);
        }
        if (note == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            setNoteText(note.content);
        }
    }

    @Override
    protected boolean isNoteValid(String noteText) {
        return true;
    }

    @Override
    protected void saveToServer(String noteText) {
        try {
            if (noteText.trim().length() == 0) {
                deleteNote();
                return;
            }
            note.content = noteText;
            if (note.isNew()) {
                note.id = UUID.randomUUID().toString();
                note.user_id = ValrerenContext.getInstance().getUserManager().getUser().getAttendee().id;
                note.created_at = note.updated_at = System.currentTimeMillis() / 1000;
            } else {
                note.updated_at = System.currentTimeMillis() / 1000;
            }
            NoteRepository.createOrUpdate(this, note);
            setResult(RESULT_OK);
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
    }

    /**
     * Reached from the delete menu item; nothing is deleted unless the user presses OK.
     */
    @Override
    protected void flipToLoading() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.warning_delete)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    try {
                        deleteNote();
                    } catch (SQLException e) {
                        Tools.logExceptionMessage(e);
                    }
                })
                .setNegativeButton(getString(R.string.go_back), null)
                .show();
    }

    private void deleteNote() throws SQLException {
        // A new note is not stored yet
        if (!note.isNew()) {
            NoteRepository.deleteNote(this, note);
        }
        setResult(RESULT_OK);
        finish();
    }
}
