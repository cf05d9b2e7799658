/*
 * Shared note screen that shows a note in a linkified preview and switches to an edit field, while
 * subclasses supply validation, the server save and the delete action. editMode and noteText are
 * the only state. updateViews redraws both views and the options menu from that state, and both
 * values survive recreation through the saved instance state. Subclasses must call setNoteText
 * only after this onCreate has found the views.
 */
package com.valreren.app.next.app.section.meetings;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valreren.app.R;
import com.valreren.app.switcher.ContentSwitchActivity;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public abstract class AbstractNoteActivity extends ContentSwitchActivity {

    private static final String STATE_EDIT_MODE = "AbstractNoteActivity.STATE_EDIT_MODE";
    private static final String STATE_NOTE_TEXT = "AbstractNoteActivity.STATE_NOTE_TEXT";

    private TextView previewView;
    private TextInputEditText editText;
    private FloatingActionButton editButton;

    private boolean editMode = false;
    private String noteText;

    /**
     * Entry point for the delete menu item; what happens next is decided entirely by the
     * subclass's flipToLoading.
     */
    private void updateView() {
        flipToLoading();
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so that URLs typed into the field become link spans
                // straight away.
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }
        };
    }

    private void toggleEditMode() {
        editMode = !editMode;
        updateViews();
    }

    private void updateViews() {
        // Both views are reset from noteText on every call, so text that was typed but not saved
        // is dropped whenever the screen is redrawn.
        editText.setText(noteText);
        previewView.setText(noteText);

        // In edit mode the edit button is hidden and the preview is gone, so the save menu item is
        // the only way back to preview.
        if (editMode) {
            editButton.hide();
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();

            previewView.setVisibility(View.GONE);

            // Opens the keyboard 100 ms later, after focus has been requested, using the
            // application context.
            new Handler().postDelayed(() -> Tools.openKeyboard(getApplicationContext(), editText), 100);
            // Puts the cursor at the end of the text, so after a 12-character note it sits at
            // position 12.
            editText.setSelection(editText.getText().toString().length());
        } else {
            editButton.show();
            editText.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);

            Tools.closekeyboard(this, editText);
        }

        Linkify.addLinks(editText.getText(), Linkify.WEB_URLS);
        Linkify.addLinks(previewView, Linkify.WEB_URLS);

        // Makes onCreateOptionsMenu run again so that save and delete match the new editMode.
        invalidateOptionsMenu();
    }

    private void saveNote() {
        String noteText = editText.getText().toString();
        // Invalid text leaves editMode and noteText unchanged, so the user stays in the editor.
        if (isNoteValid(noteText)) {
            this.noteText = noteText;

            // Leaving edit mode before the request starts makes the preview show the new text
            // while the save runs.
            toggleEditMode();
            saveToServer(noteText);
        }
    }

    /**
     * Redraws immediately, so it needs the views that onCreate finds.
     */
    protected void setNoteText(String noteText) {
        this.noteText = noteText;
        updateViews();
    }

    protected abstract boolean isNoteValid(String noteText);

    protected abstract void saveToServer(String noteText);

    protected abstract void flipToLoading();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored values are read before updateViews, so the screen reopens in the same mode with
        // the same text.
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean(STATE_EDIT_MODE, false);
            noteText = savedInstanceState.getString(STATE_NOTE_TEXT, null);
        }

        previewView = findViewById(R.id.note_preview);
        editText = findViewById(R.id.note_edit);

        editButton = findViewById(R.id.editButton);
        // The tint comes from the theme color string parsed by Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        editButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
        editButton.setOnClickListener((view) -> toggleEditMode());
        previewView.setOnClickListener((view) -> toggleEditMode());
        setContentShown(false);

        updateViews();

        // Added after the first updateViews, so the initial fill skips the watcher; later setText
        // calls go through it.
        editText.addTextChangedListener(createTextWatcher());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are inflated only while getContentShown() is false. MeetingsEditNoteActivity
        // sets it to true before sending a request, so no items are shown during that time.
        if (!getContentShown()) {
            getMenuInflater().inflate(R.menu.menu_note, menu);
            final MenuItem deleteItem = menu.findItem(R.id.delete);
            final MenuItem saveItem = menu.findItem(R.id.save);

            MenuItem share = menu.findItem(R.id.share);
            share.setVisible(false);

            // Exactly one of save and delete is visible: save while editing, delete while
            // previewing. Share is always hidden.
            if (editMode) {
                saveItem.setVisible(true);
                deleteItem.setVisible(false);
            } else {
                saveItem.setVisible(false);
                deleteItem.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                updateView();
                break;

            case R.id.save:
                saveNote();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        // super is still called for every item, including those handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are stored under private keys so that onCreate can restore the mode and text
        // after recreation.
        outState.putBoolean(STATE_EDIT_MODE, editMode);
        outState.putString(STATE_NOTE_TEXT, noteText);
    }

    @Override
    protected Integer getInnerLayoutId() {
        return R.layout.next_app_section_meetings_edit_note_layout;
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }
}
