/*
 * Holds the answers of the survey being filled in, in one static map shared by every instance, and
 * moves them to and from the database. The methods support this order: load a stored answer with
 * initResponses, edit keys through putResponse and removeResponse, check them with validateSurvey
 * or validateSurvey2, store them with saveSurvey, then empty the map with clearResponses. Counting
 * and sent checks read saved answer rows, not the map.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SurveyInDateFilter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.repository.SurveyAnswerRepository;
import com.valreren.app.repository.SurveyRepository;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyManager extends BaseManager {
    SurveyRepository surveyRepository;
    /**
     * Static, so every SurveyManager reads and writes the same answers; the validate methods use
     * question ids as keys.
     */
    static HashMap<String, Object> responses = new HashMap<String, Object>();

    public SurveyManager(Context ctx) {
        super(ctx);

        // Fetched once at construction, while the answer repository is fetched again on each call.
        surveyRepository = valrerenContext.getDatabaseManager().getSurveyRepository();
    }

    public int getNbSurveyNotSent(AppEvent appEvent) {
        HashMap<String, Filter> filters = new HashMap<>();
        // Only surveys the in-date filter accepts are counted.
        filters.put("in_date", new SurveyInDateFilter());

        List<Survey> surveys = (List) surveyRepository.getAllByFilter(appEvent.id, filters);
        int result = 0;
        for(Survey survey : surveys) {
            // Each survey costs one answer lookup, and a survey with no stored answer counts as
            // not sent.
            if (!this.surveyHasSent(survey)) {
                result++;
            }
        }
        return result;
    }

    public Object getResponse(String key) {

        // Returns null for a key that was never set or was removed.
        return responses.get(key);
    }

    public SurveyAnswer getSurveyAnswer(Survey s) {

        SurveyAnswerRepository surveyAnswerRepository = valrerenContext.getDatabaseManager().getSurveyAnswerRepository();

        // surveyHasSent treats a null result here as not sent.
        SurveyAnswer surveyAnswer = surveyAnswerRepository.findOneBySurveyId(s.id);

        return surveyAnswer;
    }

    /**
     * Clears the shared map and then fills it from the stored answer, so keys from a survey
     * loaded earlier do not stay. Requires an answer to exist for the survey, since its stored
     * values are read directly.
     */
    public void initResponses(Survey s) {
        responses.clear();

        SurveyAnswerRepository surveyAnswerRepository = valrerenContext.getDatabaseManager().getSurveyAnswerRepository();

        SurveyAnswer surveyAnswer = surveyAnswerRepository.findOneBySurveyId(s.id);

        Gson gson = new Gson();

        // Passing the map's class makes Gson build a plain map, so JSON numbers arrive as Double
        // and nested objects as LinkedTreeMap.
        HashMap<String, Object> dbResponses = gson.fromJson(surveyAnswer.surveyValues, responses.getClass());

        for (Map.Entry<String, Object> entry : dbResponses.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Numbers are cut to int, so 3.0 becomes 3 and 2.7 becomes 2; a value of any other
            // type, such as a list, boolean or null, fails all three checks and is not copied.
            if (value instanceof Double) {
                responses.put(key, ((Double) value).intValue());
            }

            if(value instanceof LinkedTreeMap) {
                // Nested objects are copied entry by entry into a HashMap, and numbers inside them
                // stay Double because only top-level values are converted.
                HashMap<String, Object> tmpHash = new HashMap<>();

                for(Map.Entry<String, Object> e : ((LinkedTreeMap<String, Object>) value).entrySet()) {
                    tmpHash.put(e.getKey(), e.getValue());
                }

                responses.put(key, tmpHash);
            }

            if (value instanceof String) {
                responses.put(key, value);
            }
        }
    }

    public void putResponse(String key, Object value) {

        responses.put(key, value);
    }

    public void removeResponse(String key) {

        responses.remove(key);
    }

    /**
     * Empties the shared map once a survey is sent, so the next survey starts with no answers.
     */
    public void clearResponses() {
        responses.clear();
    }

    public void saveSurvey(Survey survey) {
        Gson gson = new Gson();

        SurveyAnswer surveyAnswer = new SurveyAnswer();
        // The event id comes from the current app event, not from the survey.
        surveyAnswer.appEventId = valrerenContext.getCurrentAppEvent().id;
        surveyAnswer.surveyId = survey.id;
        // Serializes the whole shared map as it stands, so at call time it must hold exactly this
        // survey's answers.
        surveyAnswer.surveyValues = gson.toJson(responses);
        // Each saved answer starts as not sent; surveyHasSent and getNbSurveyNotSent depend on
        // this flag.
        surveyAnswer.sent = false;

        SurveyAnswerRepository surveyAnswerRepository = valrerenContext.getDatabaseManager().getSurveyAnswerRepository();

        surveyAnswerRepository.create(surveyAnswer);
    }

    public boolean surveyHasSent(Survey survey) {
        SurveyAnswer surveyAnswer = getSurveyAnswer(survey);
        return surveyAnswer != null && surveyAnswer.sent;
    }

    public Survey.Error validateSurvey(Survey survey) {
        ArrayList<Survey.Question> questions = survey.getQuestionsList();

        // Stops at the first failing question, so the returned error belongs to the lowest index;
        // null means every question passed.
        for(int i=0; i < questions.size(); i++) {
            Survey.Question question = questions.get(i);
            // The response is read through the context's survey manager, which sees the same
            // static map.
            Survey.Error error = questions.get(i).validate(valrerenContext.getSurveyManager().getResponse(question.getId()), i);

            if(error != null) {
                return error;
            }
        }

        return null;
    }

    public HashMap<String,Survey.Error> validateSurvey2(Survey survey) {
        ArrayList<Survey.Question> questions = survey.getQuestionsList();

        // Unlike validateSurvey, this checks every question and keys each error by question id; an
        // empty map means valid, and two questions with the same id keep only the later error.
        HashMap<String,Survey.Error> errors = new HashMap<>();

        for(int i=0; i < questions.size(); i++) {
            Survey.Question question = questions.get(i);
            Survey.Error error = questions.get(i).validate(valrerenContext.getSurveyManager().getResponse(question.getId()), i);

            if(error != null) {
                errors.put(question.getId(), error);
             }
        }

        return errors;
    }
}
