/*
 * Selects the surveys of an app event that pass the in-date filter and belong to a given agenda
 * item.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.SurveyInDateFilter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Survey;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyRepository extends BaseRepository {

    public SurveyRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Survey.class);
    }

    public ArrayList<Survey> findByAgendaItemId(String appEventId, String itemAgendaId) {
        HashMap filters = new HashMap<>();
        // Passes SurveyInDateFilter under the in_date key to the inherited getAllByFilter; agenda
        // matching is then done in memory with inAgenda.
        filters.put("in_date", new SurveyInDateFilter());

        ArrayList<Survey> surveyList = (ArrayList<Survey>) (ArrayList) super.getAllByFilter(appEventId, filters);

        ArrayList<Survey> filterSurveyList = new ArrayList<>();
        for (Survey mSurvey : surveyList){
            if(mSurvey.inAgenda(itemAgendaId)){
                filterSurveyList.add(mSurvey);
            }
        }

        return filterSurveyList;
    }
}
