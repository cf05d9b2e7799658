/*
 * Replaces the locally stored surveys of one event with the list from the server. The response is
 * mapped by Gson onto SurveyListParser, the event's existing surveys are deleted, then each entry
 * is converted to a model Survey and created in the repository. A SurveySyncEvent is returned when
 * all are stored.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.SurveySyncEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.SurveyListParser;
import com.valreren.app.parser.gson.data.Survey;
import com.valreren.app.repository.BaseRepository;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Task para las encuestas
 * 
 */
public class ApiSurveySyncTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================
    protected AppEvent appEvent;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiSurveySyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent)
    {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    // ======================================================================
    // Custom methods
    // ======================================================================

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();

        // Basic data is built with the event here, unlike tasks that pass null.
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(appEvent);

        String url = String.format("/api/survey/%s/list", appEvent.id);
        String response = token.postResource(oauthClient, token, url, listaParametros);

        SurveyListParser parser = new Gson().fromJson(response, SurveyListParser.class);

        valrerenContext.getSurveyManager();
        BaseRepository surveyRepository = valrerenContext.getDatabaseManager().getSurveyRepository();
        // If the response cannot be parsed, parser or content is null and the task fails before
        // the old surveys are touched.
        if (parser == null || parser.content == null)
        {
            throw new ApiException("Invalid survey list response");
        }
        // Deletion runs only after the response passed the check above; an empty content list
        // leaves the event with no surveys.
        surveyRepository.deleteByAppEvent(appEvent);
        
        for (Survey survey : parser.content)
        {
            // Each parsed survey is converted into a model survey tagged with this event's id
            // before it is stored.
            com.valreren.app.model.Survey objSurvey =  new com.valreren.app.model.Survey();
            objSurvey.parseFromParse(survey,appEvent.id);
            surveyRepository.create(objSurvey);
        }
        return new SurveySyncEvent();
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 35;
    }

}
