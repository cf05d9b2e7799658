package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.SelectableSpeakerAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;
import com.valreren.app.parser.SendAgendaQuestionParser;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.UITools;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for sending a question about one agenda item, optionally addressed to one of its
 * speakers, then showing the server's reply.
 */
public class AgendaQuestionsSendActivity extends ValrerenActionBarActivity {

    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_AGENDA_ITEM";
    public static final String ARG_BLOCK_SPEAKER_ID = "com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_BLOCK_SPEAKER_ID";

    ViewGroup agendaItemContainer;
    Button actionButton;
    AgendaItem agendaItem;
    HListView speakerListView;
    /**
     * Field initializers run before onCreate, so this reads the login state and current event
     * once, when the activity is constructed; later logins are not seen.
     */
    boolean userLogged = valrerenContext.getUserManager().getUser().getLogged();
    AppEvent currentEvent = valrerenContext.getCurrentAppEvent();

    ArrayList<EditText> required = new ArrayList<EditText>();
    TextView nameText;
    EditText nameEditText;
    EditText questionEditText;
    private String blockSpeakerId = null;


    private static final int SELECT_SPEAKER = 1;
    private static final String BUNDLE_SELECTED_SPEAKER_ID = "BUNDLE_SELECTED_SPEAKER_ID";
    private int selectedSpeaker;
    private SelectableSpeakerAdapter speakerAdapter;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Throws if no agenda item was passed, since agendaItem is null then.
     */
    private boolean isMultiplesSpeakers() {
        return agendaItem.getSpeakersIds().size() > 1;

    }

    /**
     * Marks every empty required field with an error instead of stopping at the first, so the user
     * sees all missing fields at once.
     */
    private boolean isValid() {
        boolean valid = true;
        for (EditText editText : required) {
            if (editText.getText().toString().isEmpty()) {
                editText.setError(getString(R.string.required));
                valid = false;
            }
        }
        return valid;
    }

    @Deprecated
    private void showMessageUser(String message) {
        UITools.alertUser(this, message, true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null, getString(R.string.ok));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_SPEAKER && resultCode == RESULT_OK) {
            // The reply text is shown in a dialog whose OK button closes this screen.
            showMessageUser(data.getStringExtra("com.valreren.app.activity.AgendaQuestionsSelectSpeakerActivity.RESPONSE_MESSAGE"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agenda_questions_send);

        setTitle(R.string.send_question);

        agendaItemContainer = (ViewGroup) findViewById(R.id.agendaItemContainer);

        speakerListView = (HListView) findViewById(R.id.speakerListView);

        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);
        if (agendaItem != null) {
            agendaItemContainer.setVisibility(View.VISIBLE);
            agendaItemContainer.addView(PartUtil.populateAgenda(this, getLayoutInflater(), agendaItemContainer, agendaItem, false));
        }
        // getExtras() is assumed non-null; starting this activity without any extras throws here.
        blockSpeakerId = getIntent().getExtras().getString(ARG_BLOCK_SPEAKER_ID, null);

        // This runs even when no agenda item was passed, so a missing ARG_AGENDA_ITEM extra fails
        // here despite the null check above.
        List<Speaker> speakers = valrerenContext.getDatabaseManager().getSpeakerRepository().findByIds(valrerenContext.getCurrentAppEvent().id, agendaItem.getSpeakersIds(),null);

        speakerAdapter = new SelectableSpeakerAdapter(this, (ArrayList<Speaker>) speakers);
        speakerListView.setAdapter(speakerAdapter);

        // With no blocked speaker the user may pick one; otherwise the given speaker is
        // preselected and the list ignores taps.
        if (blockSpeakerId == null) {
            speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SelectableSpeakerAdapter adapter = (SelectableSpeakerAdapter) adapterView.getAdapter();
                    adapter.setCurrentPosition(i);
                    // Stored as a list position, not a speaker id, so it only stays valid while
                    // the adapter keeps the same order.
                    selectedSpeaker = i;

                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            selectedSpeaker = speakerAdapter.getSpeakerById(blockSpeakerId);
            speakerAdapter.setCurrentPosition(selectedSpeaker);
            speakerListView.setSelection(selectedSpeaker);
        }


        actionButton = (Button) findViewById(R.id.action_button);
        nameText = (TextView) findViewById(R.id.nameLabel);
        nameEditText = (EditText) findViewById(R.id.name);
        questionEditText = (EditText) findViewById(R.id.question);


        // A logged-in user sends no name, so the name field is hidden and left out of validation.
        if (userLogged) {
            nameText.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
        }

        if (!userLogged) {
            required.add(nameEditText);
        }
        required.add(questionEditText);

        actionButton.setText(R.string.send_question);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    Speaker speaker = null;
                    // With an empty speaker list no speaker is sent; the question goes to the
                    // agenda item as a whole.
                    if(speakerListView.getAdapter().getCount() > 0) {
                        speaker = (Speaker) speakerListView.getAdapter().getItem(selectedSpeaker);
                    }

                    // A speaker without an id is sent as null, the same as no speaker.
                    apiTaskFragment.sendAgendaQuestion(currentEvent, agendaItem, speaker != null && speaker.id != null ? speaker : null, nameEditText.getText().toString(), questionEditText.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A blocked speaker was already restored in onCreate, so the saved position is only
        // applied for free selection.
        if(blockSpeakerId == null) {
            selectedSpeaker = savedInstanceState.getInt(BUNDLE_SELECTED_SPEAKER_ID, 0);
            speakerAdapter.setCurrentPosition(selectedSpeaker);
            speakerListView.setSelection(selectedSpeaker);
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_SELECTED_SPEAKER_ID, selectedSpeaker);
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object object) {
        super.processTaskFinish(taskId, object);
        switch (taskId) {
            // Task 28 returns RESULT_OK to the caller and closes; task 29 shows the send result
            // and, on OK, reloads the item's questions.
            case 28:
                setResult(RESULT_OK);
                finish();
                break;
            case 29:
                SendAgendaQuestionParser parser = (SendAgendaQuestionParser) object;

                UITools.alertUser(this, parser.getMessage(), true, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiTaskFragment.getAgendaQuestions(valrerenContext.getCurrentAppEvent(), agendaItem);
                    }
                }, null, getString(R.string.ok));
                break;
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object object, ApiException apiException) {
        super.processTaskFinishError(taskId, object, apiException);

        if (apiException != null && apiException.mustAlertUser()) {
            UITools.alertUser(this, apiException.getMessage(), true, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, null, getString(R.string.ok));
        }
    }
}
