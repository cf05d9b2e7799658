/*
 * Shows one survey's HTML description and a button that opens SurveyDoActivity for that survey id.
 * The button shows the review text once the survey manager reports the survey as sent. If no
 * survey matches the id, the host activity is finished and the inflated view is returned unfilled.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.SurveyDoActivity;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.Tools;

public class SurveyDetailFragment extends ValrerenDetailFragment {
    Survey survey;

    @Override
    protected String getSectionType() {
        return "surveys";
    }

    @Override
    protected String getObjectTitle() {
        return survey.name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_survey, container, false);

        String id = getObjectId();
        survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(id);
        // Finishes the host activity when the id matches no survey. The view is still returned,
        // because onCreateView must return one.
        if (survey == null) {
            getActivity().finish();
        } else {
            getActivity().setTitle(survey.name);

            TextView description = (TextView) view.findViewById(R.id.description);
            Tools.populateFromHTML(description, survey.description);

            Button button = (Button) view.findViewById(R.id.start_survey_button);


            // A survey that has already been sent keeps the same action but is labelled as a
            // review.
            if (valrerenContext.getSurveyManager().surveyHasSent(survey)) {
                button.setText(R.string.review);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before every launch, so actions held statically by
                    // ScreenSlidePageFragment from an earlier run are cleared first.
                    ScreenSlidePageFragment.clearActions();

                    Intent intent = new Intent(getActivity(), SurveyDoActivity.class);
                    // The survey activity receives the id under the "id" extra.
                    intent.putExtra("id", getObjectId());
                    startActivity(intent);
                }
            });
        }
        return view;
    }
}
