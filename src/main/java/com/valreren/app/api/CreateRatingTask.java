/*
 * Sends the user's rating of an object within an app event to the server, then records it locally.
 * The form data is the context's basic data for the event plus object id, object type and value,
 * posted with the global access token. The rating is then stored in the attendee's ratings under
 * the object id and the user is saved. It returns a CreateRatingEvent, which ApiTask posts on the
 * bus.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.CreateRatingEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.model.base.Rating;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateRatingTask extends ApiTask{

    AppEvent appEvent;
    Ratingable ratingable;
    Float value;

	public CreateRatingTask(ApiTaskListener listener, AppEvent appEvent, Ratingable ratingable, float value) {
		super(listener);
		this.appEvent = appEvent;
		this.ratingable =  ratingable;
		this.value = value;
	}

	
	
	@Override
	protected Object doAction() {
		
		OAuth2Client client = this.valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
       
        List<NameValuePair> data =  this.valrerenContext.getBasicData(appEvent);
        data.add(new BasicNameValuePair("object_id",this.ratingable.getRatingableId()));
        data.add(new BasicNameValuePair("object_type",this.ratingable.getRatingableObjectType()));
        data.add(new BasicNameValuePair("value",String.valueOf(value)));
        
        // The path is relative and carries the event id, so event "e7" gives
        // "/api/rating/e7/create".
        String url = String.format("/api/rating/%s/create", appEvent.id);
        
        token.postResource(client, token, url, data);
        
        // The local copy is written only after postResource returns; if that call throws, the
        // user's stored ratings are left unchanged.
        User user = valrerenContext.getUserManager().getUser();
        Float rating = value;
		Rating ratingObj = new Rating();
		
		ratingObj.object_id = ratingable.getRatingableId();
		ratingObj.object_type = ratingable.getRatingableObjectType();
		ratingObj.value = rating;
		
		// Keyed by object id, so rating the same object again replaces the earlier local rating.
		user.getAttendee().ratings.put(ratingable.getRatingableId(), ratingObj);
		valrerenContext.getUserManager().saveUser(user);
		
        return new CreateRatingEvent();
        
	}

	@Override
	protected Integer getAction() {
		return 32;
	}

}
