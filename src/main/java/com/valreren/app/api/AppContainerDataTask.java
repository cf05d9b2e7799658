/*
 * Resolves an app access code to a single app of the current container and stores it locally. It
 * sends a GET with the container id, the encoded code and the language, and parses the body as
 * AppsTask.ContainerInfo. The first returned app is created or updated in the app repository,
 * flagged as coming from a code, and its events are replaced with one event built from the
 * response. The saved App is returned; every other outcome throws AppNotExistsApiException, which
 * ApiTask handles without a walled-garden check.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.BaseRepository;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AppContainerDataTask extends ApiTask {
	private String code;
	private final Gson gson;
	
	public AppContainerDataTask(ApiTaskListener listener, String code) {
		super(listener);
		this.code = code;
		gson = new Gson();
	}
	@Override
	protected Object doAction() throws ApiException, IOException {
		String baseUrl = this.valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL");
		String language = valrerenContext.getLanguage();
		// Only the code is URL-encoded; the container id and language are appended as they are.
		String url = baseUrl.concat("/api/o/container/"+valrerenContext.getContainerId()+"?app-code=").concat(URLEncoder.encode(this.code, "UTF8"));
		url = url.concat("&language=").concat(language);
		
		HttpClient client = new DefaultHttpClient();
        HttpGet method = new HttpGet(url);
        
        HttpResponse httpResponse;
        // Starts as an empty list, so a 200 response without an entity still reaches the size
        // check below and throws.
        ArrayList<AppsTask.App> apps = new ArrayList<AppsTask.App>();
		
		httpResponse = client.execute(method);
		HttpEntity entity = httpResponse.getEntity();
		
		int status = httpResponse.getStatusLine().getStatusCode();
		
		if (status == 200 && entity != null) {
			// convert response to string
			String result= EntityUtils.toString(entity, "UTF-8");
			
			AppsTask.ContainerInfo container = gson.fromJson(result, AppsTask.ContainerInfo.class);
			apps = container != null ? container.apps : null;
			if (apps != null && apps.size() > 0) {
				BaseRepository repository = this.valrerenContext.getDatabaseManager().getAppRepository();
				// Only the first app of the response is used, even if the server returns more.
				App task = (App)repository.findOneById(apps.get(0).id);
				Boolean appExists = false;
				if(task != null){
					appExists = true;
				} else {
					task = new App();
				}
				
				App.hydrateFromApi(task, apps.get(0));
				task.missing = false;
				// data_from_code marks this record as obtained through an access code rather than
				// through the container listing.
				task.data_from_code = true;
				
				AppEvent appEvent = App.eventFromApiApp(apps.get(0));
				
				// Old events are deleted before the app is saved, and the new event is created
				// after it, so the app keeps only the event derived from this response.
				this.valrerenContext.getDatabaseManager().getAppEventRepository().deleteAllForAppId(task.id);
				if(appExists){
					repository.update(task);
				}else{
					repository.create(task);
				}

				this.valrerenContext.getDatabaseManager().getAppEventRepository().create(appEvent);
				return task;
			}
			
			
		}
		
		if (status != 200 || apps == null || apps.size() == 0) {
			throw new AppNotExistsApiException();
		}
		
		return null;
	}

	@Override
	protected Integer getAction() {
		return 42;
	}

}
