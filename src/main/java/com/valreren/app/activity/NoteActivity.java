package com.valreren.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valreren.app.R;
import com.valreren.app.model.Note;
import com.valreren.app.next.app.section.meetings.AbstractNoteActivity;
import com.valreren.app.repository.NoteRepository;
import com.valreren.app.utils.Tools;

import java.sql.SQLException;

/**
 * The user's note on an item (stored on the device): shown, edited and saved, or deleted after a
 * confirmation. Saving an empty note deletes it, as the detail screens show a preview only for a
 * note that exists.
 */
public class NoteActivity extends AbstractNoteActivity {

    private static final String EXTRA_NOTE_ID = "com.valreren.app.activity.NoteActivity.EXTRA_NOTE_ID";

    private Note note;

    public static Intent generateIntent(Context context, String noteId) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_NOTE_ID, noteId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate finds the views that setNoteText redraws
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.notes_my_notes));

        try {
            note = NoteRepository.findNoteById(this, getIntent().getStringExtra(EXTRA_NOTE_ID));
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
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
        NoteRepository.deleteNote(this, note);
        setResult(RESULT_OK);
        finish();
    }
}
