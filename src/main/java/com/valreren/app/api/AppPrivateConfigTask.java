/*
 * Downloads the private configuration of one app and installs it in the context. The app is looked
 * up by name when one is given, otherwise by container code, and the response is read as a flat
 * JSON object. Nine string fields are read and copied into a PrivateAppConfig. The config is then
 * saved and loaded again under the name returned by the server. The task always returns null, so
 * callers see the result only through the context. A non-200 status throws
 * AppNotExistsApiException.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.config.PrivateAppConfig;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrivateConfigTask extends ApiTask {
	
	private String appName = null;
	private String appContainerCode = null;
	private String urlPrefix = null;
	
	public AppPrivateConfigTask(ApiTaskListener listener, String urlPrefix, String code, String appName){
		super(listener);
		
		this.urlPrefix = urlPrefix;
		this.appContainerCode = code;
		this.appName = appName;
	}
	
	@Override
	protected Object doAction() throws ApiException, IOException {
		String url;
    	String result = null;
    	PrivateAppConfig privateConfig = null;
    	HttpClient client = new DefaultHttpClient();
    	
    	// appName wins when both are set; whichever value is used is URL-encoded as UTF-8.
    	if (appName == null) {
    		url = urlPrefix.concat(
    				"/api/o/app-private-config?app-container-code="
    			).concat(java.net.URLEncoder.encode(appContainerCode, "UTF-8"));
    	} else {
    		url = urlPrefix.concat(
    				"/api/o/app-private-config?app-name="
    			).concat(java.net.URLEncoder.encode(appName, "UTF-8"));
    	}
    	
        HttpGet method = new HttpGet(url);
        HttpResponse httpResponse;
        
		httpResponse = client.execute(method);
		HttpEntity entity = httpResponse.getEntity();

		int status = httpResponse.getStatusLine().getStatusCode();
		
		if (status != 200) {
			if (entity != null) {
				// The body is consumed and the connection manager shut down before throwing, so
				// the failed response does not keep the connection open.
				entity.consumeContent();
			}
			client.getConnectionManager().shutdown();
			throw new AppNotExistsApiException();
		}
		
		// A 200 response without an entity saves nothing and still returns null.
		if (entity != null) {
			result = EntityUtils.toString(entity, "UTF-8");
			
			JSONObject json;
			String 	code, 
					CLIENT_ID, 
					CLIENT_SECRET, 
					FLURRY_API_KEY, 
					hasLinkedIn, 
					LINKED_IN_ID, 
					LINKED_IN_SECRET,
					valrerenAccessApiKey, 
					valrerenAccessApiSecret,
					GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
			
			// getString throws if any key is missing or null, and that becomes a plain
			// ApiException, so a partial config is never saved.
			try {
				json = new JSONObject(result);
				
				code 			= json.getString("name");
				CLIENT_ID 		= json.getString("oauth_client_id");
				CLIENT_SECRET 	= json.getString("oauth_client_secret");
				FLURRY_API_KEY 	= json.getString("flurry_key_android");
				hasLinkedIn 	= json.getString("has_linkedin_integration");
				LINKED_IN_ID 	= json.getString("linkedin_client_id");
				LINKED_IN_SECRET = json.getString("linkedin_client_secret");
				valrerenAccessApiKey = json.getString("valreren_access_api_key");
				valrerenAccessApiSecret = json.getString("valreren_access_api_secret");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ApiException();
			}
			
			privateConfig = new PrivateAppConfig();
			
			privateConfig.setCLIENT_ID(CLIENT_ID);
			privateConfig.setCLIENT_SECRET(CLIENT_SECRET);
			privateConfig.setFLURRY_API_KEY(FLURRY_API_KEY);
			privateConfig.setLINKEDIN_CLIENT_ID(LINKED_IN_ID);
			privateConfig.setLINKEDIN_CLIENT_SECRET(LINKED_IN_SECRET);
			privateConfig.setGCM_SENDER_ID(GCM_SENDER_ID);
			privateConfig.setAPP_NAME(code);
			privateConfig.setValrerenAccessApiKey(valrerenAccessApiKey);
			privateConfig.setValrerenAccessApiSecret(valrerenAccessApiSecret);
			
			// The config is stored under the "name" value from the response, not under the appName
			// argument, and is loaded straight after saving to make it the active config.
			this.valrerenContext.saveLocalPrivateAppConfig(code, privateConfig);
			this.valrerenContext.loadLocalPrivateAppConfig(code);
		}
    	
		return null;
	}
	
	@Override
	protected Integer getAction() {
		return 39;
	}
}
