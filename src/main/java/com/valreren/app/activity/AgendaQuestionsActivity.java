/*
 * Builds the question screen for one agenda item, passed whole in the intent as a serialized
 * AgendaItem. onCreate shows the item, asks apiTaskFragment for its questions, and
 * processTaskFinish fills questions and userVotedIds from task 28's AgendaQuestionsParser.
 * QuestionAdapter reads those two fields on every getView, so replacing them and calling
 * notifyDataSetChanged redraws the list. A vote, which is task 46, and a question sent through
 * AgendaQuestionsSendActivity both lead to a fresh fetch instead of a local change.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.VoteAgendaQuestionTask;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.AppEvent;
import com.valreren.app.parser.AgendaQuestionsParser;
import com.valreren.app.utils.PartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions sent to the speakers of an agenda item (ARG_AGENDA_ITEM), with a button to send one
 * (AgendaQuestionsSendActivity). When the event allows it, the user votes for questions, or takes
 * the vote back, with a tap on a question.
 */
public class AgendaQuestionsActivity extends ValrerenActionBarActivity {

    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsActivity.ARG_AGENDA_ITEM";

    private static final int SEND_QUESTION = 1;

    AgendaItem agendaItem;
    /**
     * Read once, when the activity object is built. The same event is used for loading, voting and
     * the voting flag.
     */
    AppEvent appEvent = valrerenContext.getCurrentAppEvent();
    List<AgendaQuestion> questions = new ArrayList<>();
    /**
     * Ids of the questions this user has voted for. The vote task receives this list, and getView
     * marks the matching rows.
     */
    ArrayList<String> userVotedIds = new ArrayList<>();
    QuestionAdapter adapter = new QuestionAdapter();
    TextView noItemsMessage;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    private boolean withVoting() {
        // Boolean.TRUE.equals treats a missing flag (null) as voting off.
        return Boolean.TRUE.equals(appEvent.questions_to_speaker_with_voting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_questions);

        // The intent must carry the item under ARG_AGENDA_ITEM, because its title is read straight
        // away.
        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);
        setTitle(agendaItem.title);
        ViewGroup agendaItemContainer = (ViewGroup) findViewById(R.id.agendaItemContainer);
        agendaItemContainer.addView(PartUtil.populateAgenda(this, getLayoutInflater(), agendaItemContainer, agendaItem, false));

        noItemsMessage = (TextView) findViewById(R.id.no_items_message);
        ListView list = (ListView) findViewById(R.id.questionList);
        list.setAdapter(adapter);
        // Without voting no click listener is set, so taps on questions do nothing.
        if (withVoting()) {
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (existsConnectionOrAlertUser()) {
                    // The task gets the tapped question and the current voted ids. Its end, task
                    // 46, triggers the reload below.
                    managerTask.addTask(new VoteAgendaQuestionTask(apiTaskFragment, appEvent, questions.get(position), userVotedIds));
                    managerTask.launch();
                }
            });
        }

        findViewById(R.id.send_question_button).setOnClickListener(v -> {
            Intent intent = new Intent(this, AgendaQuestionsSendActivity.class);
            intent.putExtra(AgendaQuestionsSendActivity.ARG_AGENDA_ITEM, agendaItem);
            startActivityForResult(intent, SEND_QUESTION);
        });

        // With no connection the user is alerted and the list stays empty until a question is
        // sent.
        if (existsConnectionOrAlertUser()) {
            apiTaskFragment.getAgendaQuestions(appEvent, agendaItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The send screen closes itself once the question is sent
        if (requestCode == SEND_QUESTION && resultCode == RESULT_OK) {
            apiTaskFragment.getAgendaQuestions(appEvent, agendaItem);
        }
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // Only a task 28 whose result is an AgendaQuestionsParser replaces the list. Any other
        // result leaves the current rows.
        if (taskId == 28 && result instanceof AgendaQuestionsParser) {
            AgendaQuestionsParser parser = (AgendaQuestionsParser) result;
            questions = parser.getAgendaQuestions();
            // A null list of voted ids becomes empty, so getView can always call contains.
            userVotedIds = parser.getUserVotedIds() != null ? parser.getUserVotedIds() : new ArrayList<String>();
            adapter.notifyDataSetChanged();
            // The empty message follows the fetched list. It is only updated after a fetch ends.
            noItemsMessage.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (taskId == 46) {
            // the votes changed
            apiTaskFragment.getAgendaQuestions(appEvent, agendaItem);
        }
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_agenda_question, parent, false);
            }
            AgendaQuestion question = questions.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(question.body);
            ((TextView) convertView.findViewById(R.id.subtitle)).setText(question.fullname);
            TextView votes = (TextView) convertView.findViewById(R.id.votes);
            ImageView vote = (ImageView) convertView.findViewById(R.id.vote);
            // The vote count and the star are both hidden when the event has voting off.
            votes.setVisibility(withVoting() ? View.VISIBLE : View.GONE);
            vote.setVisibility(withVoting() ? View.VISIBLE : View.GONE);
            // A null vote count shows as 0.
            votes.setText(String.valueOf(question.votes != null ? question.votes : 0));
            // The star is filled only when userVotedIds holds this question's id.
            vote.setImageResource(userVotedIds.contains(question.id) ? R.drawable.ic_action_important : R.drawable.ic_action_not_important);
            return convertView;
        }
    }
}
