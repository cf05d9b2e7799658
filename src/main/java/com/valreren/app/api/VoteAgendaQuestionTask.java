/*
 * Toggles the current user's vote on one agenda question by posting to either the vote or the
 * unvote endpoint.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VoteAgendaQuestionTask extends ApiTask {

    private final AgendaQuestion agendaQuestion;
    private final AppEvent currentAppEvent;
    /**
     * IDs of questions the user has already voted for. The list is only read here and is not
     * updated to reflect the new vote.
     */
    private ArrayList<String> userVotedIDs;

    public VoteAgendaQuestionTask(
            ApiTaskListener apiTaskListener,
            AppEvent currentAppEvent,
            AgendaQuestion agendaQuestion,
            ArrayList<String> userVotedIDs
    ) {
        super(apiTaskListener);
        this.currentAppEvent = currentAppEvent;
        this.agendaQuestion = agendaQuestion;
        this.userVotedIDs = userVotedIDs;
    }

    @Override
    protected Object doAction() {

        // Client oauth
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // Build request params
        List<NameValuePair> params = valrerenContext.getBasicData(null);

        String url;
        // Already voted means unvote. Example: event 'e1', agenda 'a2', question 'q3' in the list
        // gives '/api/e1/agenda/a2/question/q3/unvote'.
        if (userVotedIDs.contains(agendaQuestion.id)) {
            url = "/api/%s/agenda/%s/question/%s/unvote";
        } else {
            url = "/api/%s/agenda/%s/question/%s/vote";
        }

        // Event id, agenda id and question id fill the three placeholders in that order; the reply
        // is ignored and the task returns null.
        token.postResource(client, token, String.format(url, currentAppEvent.id, agendaQuestion.agendaId, agendaQuestion.id), params);
        return null;
    }

    @Override
    protected Integer getAction() {
        return 46;
    }
}
