/*
 * Renders one survey question as a page. onCreateView reads the survey id and the question key
 * from the arguments, loads the survey, and takes the question from the hosting SurveyDoActivity.
 * It then draws either an editable widget or a read-only review, depending on whether the survey
 * has been sent. Editable answers go to the survey manager held by the shared ValrerenContext.
 * Spinner and checkbox answers are stored on every change, while free-text answers are stored only
 * when saveValues runs the Runnable registered for that question. The saveActions map is static,
 * so it is shared by every page and outlives each instance until clearActions empties it.
 */
package com.valreren.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valreren.app.R;
import com.valreren.app.activity.SurveyDoActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Survey;
import com.valreren.app.ui.widget.FontCheckBox;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ScreenSlidePageFragment extends Fragment {

    /**
     * Argument keys: OBJECT_ID carries the survey id as a String, and QUESTION_ID carries the int
     * handed to SurveyDoActivity.getQuestion.
     */
    public static final String OBJECT_ID = "object_id";
    public static final String QUESTION_ID = "question_id";
    TextView questionTitle;
    ViewGroup questionContainer;
    protected String survey_id;
    protected Integer question_id;
    protected Survey survey;

    SurveyDoActivity activity;
    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    /**
     * Keyed by question id. Putting again for the same id replaces the earlier Runnable, so only
     * the latest page rendered for a question is saved.
     */
    static HashMap<String, Runnable> saveActions = new HashMap<String, Runnable>();

    /**
     * After this, saveValues stores nothing until pages register their text fields again.
     */
    public static void clearActions () {
        saveActions.clear();
    }

    Survey.Question question;

    /**
     * Builds the input for the question type: 1 is a spinner, 2 is a set of checkboxes and 3 is a
     * text field. Any other type adds nothing to the container.
     */
    private void renderQuestion (Survey.Question question, ViewGroup container, LayoutInflater inflater) {

        View view;


        switch (question.getType()) {
            case 1:
                final Survey.QuestionType1 questionType1 = (Survey.QuestionType1) question;
                Spinner spinnerWidget = new Spinner(getActivity());
                ArrayList values = questionType1.getValues();
                // The placeholder is inserted at position 0 of the list returned by getValues, so
                // every real option sits one position higher. A stored answer goes through
                // getWidgetValue to pick a position, and each picked position goes through
                // getRealValue to get the stored value.
                values.add(0,this.getString(R.string.select_an_option));
                // The theme colour is applied to the spinner's own background drawable, which is
                // then set back on the spinner.
                Drawable spinnerDrawable = spinnerWidget.getBackground();
                Tools.applyColor(spinnerDrawable, Color.parseColor(ColorFaker.get_theme_ui_color()));
                spinnerWidget.setBackgroundDrawable(spinnerDrawable);

                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, values);
                spinnerWidget.setAdapter(arrayAdapter);
                container.addView(spinnerWidget);

                // A previous answer is restored before the listener is attached, so the restore
                // itself does not run the listener code below.
                Integer response1 = (Integer) valrerenContext.getSurveyManager().getResponse(question.getId());

                if (response1 != null) {
                    spinnerWidget.setSelection(questionType1.getWidgetValue(response1));
                }

                spinnerWidget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder, so choosing it clears the stored answer
                        // instead of storing a value.
                        if (position == 0) {
                            valrerenContext.getSurveyManager().removeResponse(question.getId());
                        } else {
                            valrerenContext.getSurveyManager().putResponse(question.getId(), questionType1.getRealValue(position));
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case 2:
                view = inflater.inflate(R.layout.question_type_2, container, false);
                ArrayList<Survey.QuestionType2.Value> values2 = ((Survey.QuestionType2) question).getValues();

                final ViewGroup valuesContainer = (ViewGroup) view.findViewById(R.id.values_container);

                HashMap response2 = (HashMap) valrerenContext.getSurveyManager().getResponse(question.getId());

                // Starting from the stored map keeps earlier checks. With no stored map, an empty
                // one is used, and it is stored only once a box is checked.
                if (response2 == null) {
                    response2 = new HashMap();
                }
                // All checkbox listeners of this question read and update this one map.
                final HashMap finalResponse = response2;
                for (final Survey.QuestionType2.Value value : values2) {

                    final FontCheckBox checkBox = new FontCheckBox(getActivity(), null);

                    checkBox.setText(value.title);

                    final String id = value.id;

                    // Only ids present in the map are set; the other boxes keep the default
                    // unchecked state.
                    if (finalResponse.containsKey(id)) {
                        checkBox.setChecked((Boolean)finalResponse.get(id));
                    }


                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Boolean canCheck = true;

                        // Single-choice questions refuse a second checked value
                        if (isChecked && !((Survey.QuestionType2)question).getAllowMultiplesValues() ) {
                            // Unchecking removes an id from the map, so only checked ids stay in
                            // it, and any true entry means another value is already chosen.
                            // Example: a single-choice question with A checked holds {A: true};
                            // checking B finds that entry, unchecks B and leaves the map as {A:
                            // true}.
                            for ( Map.Entry item : (Set<Map.Entry>) finalResponse.entrySet()) {
                                if ((Boolean) item.getValue()) {
                                    canCheck = false;
                                    checkBox.setChecked(false);
                                    break;
                                }
                            }
                        }

                        if (canCheck) {

                            if (isChecked) {
                                finalResponse.put(id, isChecked);
                            } else {
                                finalResponse.remove(id);
                            }

                            // An empty map means nothing is selected, so the answer is removed
                            // rather than stored empty. Example: unchecking the last checked box A
                            // turns {A: true} into {}, which removes the response.
                            if (finalResponse.size() != 0) {
                                valrerenContext.getSurveyManager().putResponse(question.getId(), finalResponse);
                            } else {
                                valrerenContext.getSurveyManager().removeResponse(question.getId());
                            }
                        }
                        }
                    });

                    valuesContainer.addView(checkBox);
            }

                container.addView(view);



            break;
            case 3:
                view = inflater.inflate(R.layout.question_type_3, container, false);
                final EditText value = (EditText) view.findViewById(R.id.value);

                String response3 = (String) valrerenContext.getSurveyManager().getResponse(question.getId());

                if (response3 != null) {
                   value.setText(response3);
                }

                // The Runnable captures this question and this EditText, so it saves from this
                // page's field even when saveValues runs it later.
                final Survey.Question surveyQuestion = this.question;
                saveActions.put(
                    this.question.getId(),
                    new Runnable() {
                        @Override
                        public void run() {
                            // An empty field clears the stored answer instead of saving an empty
                            // string. In both cases the keyboard is closed and focus is dropped
                            // afterwards.
                            if(value.getText().toString().length() == 0) {
                                valrerenContext.getSurveyManager().removeResponse(surveyQuestion.getId());
                            } else {
                                valrerenContext.getSurveyManager().putResponse(surveyQuestion.getId(), value.getText().toString());
                            }
                            Tools.closekeyboard(getActivity(), value);
                            value.clearFocus();
                    }}
                );

                container.addView(view);

            break;

        }

    }

    /**
     * Read-only rendering used once the survey is sent. It shows stored answers as plain text or
     * as checkboxes, and adds nothing for other types.
     */
    private void renderQuestionReview (Survey.Question question, ViewGroup container, LayoutInflater inflater) {

        switch (question.getType()) {
            case 1:
                final Integer response1 = (Integer) valrerenContext.getSurveyManager().getResponse(question.getId());

                TextView textView = new TextView(getActivity());

                // Shows the stored Integer itself, not the spinner option text. With no answer the
                // text is empty.
                textView.setText(String.valueOf(response1 == null ? "" : response1));
                container.addView(textView);

                break;
            case 2:

                HashMap response2 = (HashMap) valrerenContext.getSurveyManager().getResponse(question.getId());
                ArrayList<Survey.QuestionType2.Value> values2 = ((Survey.QuestionType2) question).getValues();

                // With no stored answer, every checkbox shows unchecked.
                if (response2 == null) {
                    response2 = new HashMap();
                }

                for (Survey.QuestionType2.Value value : values2) {

                    final CheckBox checkBox = new CheckBox(getActivity(), null);

                    checkBox.setText(value.title);

                    final String id = value.id;

                    if (response2.containsKey(id)) {
                        checkBox.setChecked((Boolean) response2.get(id));
                    }

                    // Read-only: revert any user change
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            checkBox.setChecked(!isChecked);
                        }
                    });

                    container.addView(checkBox);
                }

                break;
            case 3:

                String response3 = (String) valrerenContext.getSurveyManager().getResponse(question.getId());

                TextView textView3 = new TextView(getActivity());
                textView3.setText(response3);
                container.addView(textView3);
                break;

        }

    }



    /**
     * Runs every registered save action in HashMap iteration order, which is not fixed. Each
     * action writes its own question's text into the survey manager.
     */
    public static void saveValues() {
        for (Map.Entry item : saveActions.entrySet()) {
            saveActions.get(item.getKey()).run();
        }
    }


    /**
     * Decides between review and edit rendering in onCreateView.
     */
    private boolean surveyHasSent () {
        return valrerenContext.getSurveyManager().surveyHasSent(survey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes instead of recreating
        // the fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);

        // Both argument keys must be present. The survey comes from the database, while the
        // question object comes from the host activity.
        survey_id = getArguments().getString(OBJECT_ID);
        question_id = getArguments().getInt(QUESTION_ID);

        survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(survey_id);
        // The host must be a SurveyDoActivity, otherwise the cast throws.
        activity = (SurveyDoActivity) getActivity();

        this.question = activity.getQuestion(question_id);

        questionTitle = (TextView) rootView.findViewById(R.id.question_title);
        Tools.populateFromHTML(questionTitle, this.question.getTitle());

        questionContainer = (ViewGroup) rootView.findViewById(R.id.question_container);

        if (surveyHasSent()) {
            renderQuestionReview(this.question, questionContainer, inflater);
        } else {
            renderQuestion(this.question, questionContainer, inflater);
        }

        return rootView;
    }

}
