/*
 * Uploads the stored answers for one survey and, when the server replies with code 200, marks the
 * local answer record as sent. The answers are a JSON string held by the survey manager's
 * SurveyAnswer, and each of the survey's questions becomes one or more survey[values][id] pairs.
 * No request is made when no answer is stored, and the method returns null in every case.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Survey.Question;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.parser.SendSurveyParser;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task para enviar las respuestas de una encuesta
 * 
 */
public class ApiSendSurveyTask extends ApiTask
{
    // ======================================================================
    // Fields
    // ======================================================================
    Survey survey;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiSendSurveyTask(ApiTaskListener apiTaskListener, Survey survey)
    {
        super(apiTaskListener);
        this.survey = survey;
    }

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();

        SurveyAnswer surveyAnswer = valrerenContext.getSurveyManager().getSurveyAnswer(survey);

        // With no stored answer the task sends nothing.
        if (surveyAnswer != null)
        {
            List<NameValuePair> listaParametros = valrerenContext.getBasicData(null);

            listaParametros.add(new BasicNameValuePair("survey[id]", survey.id));
            String url = "/api/survey/fill";
            
            // If the stored JSON cannot be parsed, object stays null and the request is still sent
            // with only the basic data and survey id.
            JSONObject object = null;
            try
            {
                object = new JSONObject(surveyAnswer.surveyValues);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
            if(object != null){
                JSONObject child = null;
                
                List<Question> questionList = survey.getQuestionsList();
                
                // The try is per question, so one missing or malformed answer drops only that
                // question's pairs.
                for (Question question : questionList)
                {
                    try
                    {
                        // Type 2 questions store their selected options as keys of a child object
                        if(question.getType() == 2)
                        {
                            child = object.getJSONObject(question.getId());    
                            Iterator<?> iter = child.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                // For question 5 with child {"a":true,"b":true} this adds
                                // survey[values][5][]=a and survey[values][5][]=b, in whatever
                                // order the keys iterate.
                                listaParametros.add(new BasicNameValuePair(String.format("survey[values][%s][]",question.getId()), key));
                            }
                            
                        }
                        else
                        {
                            // Other types send one value as a string, so a stored 3 becomes "3"; a
                            // missing key makes get throw and the question is skipped.
                            listaParametros.add(new BasicNameValuePair(String.format("survey[values][%s]",question.getId()), String.valueOf(object.get(question.getId()))));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            String response = token.postResource(oauthClient, token, url, listaParametros);
            BaseParser parser = new SendSurveyParser(response);
            parser.parser();
            
            // Only a 200 code marks the answer sent and updates its row; any other code leaves it
            // unsent.
            if(parser.status.code == 200){
                surveyAnswer.sent = true;
                valrerenContext.getDatabaseManager().getSurveyAnswerRepository().update(surveyAnswer);
            }
        }

        
        // Always null; there is no event to return.
        return null;
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 7;
    }
}
