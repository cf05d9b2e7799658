/*
 * Sends the attendee's chosen match item ids to the server as either the search list or the offer
 * list, and after a successful response stores the same list as JSON on the locally saved
 * attendee. createDataList builds the form body, getUrl picks one of four endpoints from the flag
 * and whether the selection is empty, and doAction posts the request, parses it and updates the
 * user. An empty selection is sent to a delete endpoint instead of a put endpoint.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.UpdateProfileMatchesEvent;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.parser.Status;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task para actualizar los matches
 * 
 */
public class ApiProfileUpdateMatchesTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================
    protected ArrayList<String> selected;
    /**
     * True when the selection is the search list, false when it is the offer list; it chooses both
     * the endpoint and which attendee field is overwritten.
     */
    boolean i_search;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiProfileUpdateMatchesTask(ApiTaskListener apiTaskListener, ArrayList<String> selected, boolean i_search)
    {
        super(apiTaskListener);
        this.selected = selected;
        this.i_search = i_search;
    }

    // ======================================================================
    // Custom methods
    // ======================================================================

    private List<NameValuePair> createDataList()
    {
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(null);
        if(selected.size() != 0)
            for (int i = 0; i < selected.size(); i++)
            {
                // Each id becomes its own pair under the same key with "[]" appended, so three
                // selected ids give three match_item_ids[] entries.
                listaParametros.add(new BasicNameValuePair("match_item_ids" + "[]", selected.get(i)));
            }

        return listaParametros;
    }
    
    /**
     * An empty selection maps to delete and a non-empty one to put; for example i_search false
     * with two ids gives the offer put endpoint.
     */
    private String getUrl(){
        if(i_search){
            if(selected.size() == 0)
                return "/api/attendee/profile/match-items/search/delete";
            else
                return "/api/attendee/profile/match-items/search/put";
        }
        if(selected.size() == 0)
            return "/api/attendee/profile/match-items/offer/delete";
        else
            return "/api/attendee/profile/match-items/offer/put";
    }

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();
        List<NameValuePair> listaParametros = createDataList();
        String url = getUrl();
        String response = token.postResource(oauthClient, token, url, listaParametros);
        
        BaseParser parser = new BaseParser(response);
        parser.parser();
        // The local attendee is changed only when the status code equals SUCCESS; on any other
        // status nothing is saved.
        if (parser.status.code.equals(com.valreren.app.parser.Status.SUCCESS))
        {
            UserManager userManager = valrerenContext.getUserManager();
            User user = userManager.getUser();
            Attendee att = user.getAttendee();
            Gson gson = new Gson();
            // The ids are stored as a JSON array string, so an empty selection is stored as "[]".
            if(!i_search)
                att.match_offer = gson.toJson(selected);
            else
                att.match_search = gson.toJson(selected);
            // The modified attendee is set back on the user before the user manager saves it.
            user.setAttendee(att);
            userManager.saveUser(user);
        }
        // Returned whatever status the server reported.
        return new UpdateProfileMatchesEvent();
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task; each task in this package returns a different one.
        return 37;
    }
}
