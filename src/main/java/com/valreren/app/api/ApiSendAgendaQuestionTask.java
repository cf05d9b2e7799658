/*
 * Posts a question about an agenda item, optionally addressed to a speaker and signed with a name.
 * The URL is built from the event id and agenda item id; the body has the basic data, always the
 * question text, and the full name and speaker id only when they are non-null. The parsed
 * SendAgendaQuestionParser itself is returned rather than an event object.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.parser.SendAgendaQuestionParser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task para enviar una pregunta a un speaker
 * 
 */
public class ApiSendAgendaQuestionTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================   
    AppEvent appEvent;
    AgendaItem agendaItem;
    Speaker speaker;
    String fullname;
    String question;
    
    public ApiSendAgendaQuestionTask(ApiTaskListener apiTaskListener, AppEvent appEvent, AgendaItem agendaItem, Speaker speaker, String fullname, String question)
    {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.agendaItem = agendaItem;
        this.fullname = fullname;
        this.speaker = speaker;
        this.question = question;
    }

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();
        
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(null);
        
        // Without a name the question is sent with no fullname pair.
        if(fullname != null)
            listaParametros.add(new BasicNameValuePair("question[fullname]", fullname));
        listaParametros.add(new BasicNameValuePair("question[body]", question));
        // A null speaker leaves the question without a speaker pair.
        if(speaker != null)
            listaParametros.add(new BasicNameValuePair("question[speaker]", speaker.id));
        
        // For event id "12" and agenda item id "7" this gives /api/12/agenda/7/question/create.
        String url = String.format("/api/%s/agenda/%s/question/create", appEvent.id, agendaItem.id);
        
        String response = token.postResource(oauthClient, token, url, listaParametros);
        
        BaseParser parser = new SendAgendaQuestionParser(response);
        parser.parser();
        
        // The parser is returned directly, so the caller receives a BaseParser.
        return parser;
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 29;
    }
}
