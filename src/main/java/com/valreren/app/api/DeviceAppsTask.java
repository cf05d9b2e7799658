/*
 * Reports to the server which apps this device holds. The device uuid and the id of each app from
 * findMyApps are sent as a UTF-8 form POST to the device-apps endpoint. The raw HttpResponse is
 * returned, so ApiTask posts it on the bus and hands it to the listener. Outside global mode the
 * task returns null before reading the database.
 */
package com.valreren.app.api;

import android.database.Cursor;

import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("rawtypes")
public class DeviceAppsTask extends ApiTask {
	
	public DeviceAppsTask(ApiTaskListener listener) {
		super(listener);
	}
	
	@Override
	protected Object doAction() throws IOException {
		HttpClient client = new DefaultHttpClient();
		String url = this.valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL").concat("/api/o/device-apps");
		
    	HttpPost method = new HttpPost(url);
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	
    	HashMap<String, String> deviceData = this.valrerenContext.getDeviceData();
    	nameValuePairs.add( new BasicNameValuePair("device-uuid", deviceData.get("uuid")) );
    	
    	// The check comes after the uuid is added but before the cursor is opened, so an early
    	// return leaves no cursor to close.
    	if (!valrerenContext.isGlobalMode()) {
    		return null;
		}
    	
		Cursor cursor = valrerenContext.getDatabaseManager().getAppRepository().findMyApps();
		
		ArrayList<com.valreren.app.model.App> myApps = new ArrayList<com.valreren.app.model.App>();
		
		try {
		// The do-while reads the current row before advancing, so it relies on the cursor already
		// standing on its first row.
		if( cursor.getCount() > 0 ){
			do{
				nameValuePairs.add(new BasicNameValuePair("app-ids[]", cursor.getString(cursor.getColumnIndex("_id"))));
			}while(cursor.moveToNext());
		}else{
			// With no rows, one fixed id is sent in place of the list.
			nameValuePairs.add(new BasicNameValuePair("app-ids[]","1234"));
		}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
		
		try {
			method.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed, and the request is then sent without a form
			// body.
			e.printStackTrace();
		}

    	return client.execute(method);
	}

	@Override
	protected Integer getAction() {
		return 44;
	}
}
