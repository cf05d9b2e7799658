/*
 * Synchronizes the local app table with the server's container listing. A first GET fetches the
 * container's apps in the current language. If any apps were downloaded by code, a second GET
 * fetches those ids. Only after both succeed does it delete records that are not downloaded, mark
 * every app missing, and rewrite both lists through proccessApps. That clears the missing flag on
 * each app in the responses. Global mode is checked before each stage, and the HTTP connection
 * manager is shut down in the finally block on every exit.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("rawtypes")
public class AppsTask extends ApiTask {
	private String urlPrefix;
	private final Gson gson;

	public AppsTask(ApiTaskListener listener, String urlPrefix){
		super(listener);
		this.urlPrefix = urlPrefix;
		gson = new Gson();
	}

	@SuppressWarnings("unchecked")
	private void proccessApps( ArrayList<App> sourceApps, boolean show_source ){
		if(sourceApps != null){
			AppRepository repository = this.valrerenContext.getDatabaseManager().getAppRepository();
			for (int i = 0; i < sourceApps.size(); i++) {
				com.valreren.app.model.App task = null;
				try{
					task = (com.valreren.app.model.App)repository.findOneById(sourceApps.get(i).id);
				}catch(IllegalStateException e){
					// La base de datos se está cerrando, hay que cancelar la tarea
					this.cancel(true);
					break;
				}
				Boolean appExists = false;

				if(task != null){
					appExists = true;
				}else{
					task = new com.valreren.app.model.App();
				}

				task.id = sourceApps.get(i).id;
				task.name = sourceApps.get(i).name;
				task.title = sourceApps.get(i).title;
				task.icon = sourceApps.get(i).icon_url;
				task.splash = sourceApps.get(i).splash_url;
				task.screen_shot_1 = sourceApps.get(i).screen_shot_1;
				task.screen_shot_2 = sourceApps.get(i).screen_shot_2;
				// Downloaded apps are processed with false and container apps with true, and
				// container apps go second, so an app in both lists ends up shown in the
				// container.
				task.show_in_container = show_source;
				task.description = sourceApps.get(i).description;
				task.organizer = sourceApps.get(i).organizer;
				task.missing = false;
				task.horizontal_photo_url = sourceApps.get(i).horizontal_photo_url;
				try{
					valrerenContext.getDatabaseManager().getAppEventRepository().deleteAllForAppId(task.id);
				}catch(IllegalStateException e){
					// La base de datos se está cerrando, hay que cancelar la tarea
					this.cancel(true);
					break;
				}
				for (Event appEvent : sourceApps.get(i).events) {
					AppEvent event = new AppEvent();
                    // The event id combines app id and server event id, so app "a1" with event
                    // "e7" gives "a1_e7"; server times are seconds, and a date_from of 60 becomes
                    // a Date at 60000 ms.
                    event.id = task.id.concat("_").concat( appEvent.id );
                    event.dateFrom = new Date(appEvent.date_from * 1000L);
                    event.dateTo = new Date(appEvent.date_to * 1000L);
					event.timezone = appEvent.timezone;
					event.app_id = task.id;
					event.event_id = appEvent.id;

					// Overwritten on each pass, so the app keeps the date range of the last event
					// in its list.
					task.event_date_from = event.dateFrom;
					task.event_date_to = event.dateTo;
					valrerenContext.getDatabaseManager().getAppEventRepository().create(event);
				}

				if(appExists){
					valrerenContext.getDatabaseManager().getAppRepository().update(task);
				}else{
					valrerenContext.getDatabaseManager().getAppRepository().create(task);
				}

			}
		}
	}

	@Override
	protected Object doAction() throws IOException {
		if (!valrerenContext.isGlobalMode()) {
			return null;
		}

		AppRepository repository = this.valrerenContext.getDatabaseManager().getAppRepository();

		int status = 0;
		String result= null;

		HttpClient client = new DefaultHttpClient();
		try {
		String url = this.urlPrefix.concat( "/api/o/container/" + valrerenContext.getContainerId() + "?language=" + valrerenContext.getLanguage() );
		HttpGet method = new HttpGet(url);
		HttpResponse httpResponse = client.execute(method);
		HttpEntity entity = httpResponse.getEntity();
		status = httpResponse.getStatusLine().getStatusCode();


		ArrayList<App> downloadedApps = new ArrayList<App>();
		ArrayList<App> container_apps = new ArrayList<App>();
		// If the request fails, the task stops before anything is deleted or marked missing.
		if (status == 200 && entity != null) {
			// convert response to string
			result= EntityUtils.toString(entity, "UTF-8");
			Tools.logMessage(result);
			ContainerInfo containerInfo = gson.fromJson(result, ContainerInfo.class);
            container_apps = containerInfo.apps;
		} else {
			return null;
		}

		if (!valrerenContext.isGlobalMode()) {
			return null;
		}

		// Apps downloaded by code may not be in the container listing, so they are fetched by id
		// in a separate request.
		ArrayList<com.valreren.app.model.App> downloadedApps2 = repository.findDownloadedByCode();

		if( downloadedApps2.size() > 0 ){
			url = this.urlPrefix.concat( "/api/o/container/" + valrerenContext.getContainerId() + "?");
			for (com.valreren.app.model.App app : downloadedApps2) {
                // Each id adds one repeated parameter, so ids 5 and 9 give
                // "?app-ids[]=5&app-ids[]=9&language=" plus the language; the ids are not encoded.
                url = url.toString().concat("app-ids[]=").concat(app.id).concat("&");
			}
			url = url.toString().concat( "language=" + valrerenContext.getLanguage() );
			method = new HttpGet( url );
			httpResponse = client.execute(method);
			entity = httpResponse.getEntity();
			status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200 && entity != null) {
				result= EntityUtils.toString(entity, "UTF-8");
				ContainerInfo containerInfo = gson.fromJson(result, ContainerInfo.class);
                downloadedApps = containerInfo.apps;
			} else {
				// A failed second request also returns before any local record is deleted or
				// marked missing.
				return null;
			}
		}

		if (!valrerenContext.isGlobalMode()) {
			return null;
		}


		// Order matters: records not downloaded by code are removed first, every remaining app is
		// marked missing, and processing then clears the mark only on apps present in a response.
		repository.deleteNotDownloaded();
		repository.markAsMissingAll();
		proccessApps(downloadedApps, false);
		proccessApps(container_apps, true);
		return container_apps;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected Integer getAction() {
		return 40;
	}

	/**
	 * Gson maps the container response onto these classes; AppContainerDataTask reads the same
	 * shapes.
	 */
	public class ContainerInfo {
		public ArrayList<App> apps;
		public String name;
	}

	public class App {
		public String id;
		public String name;
		public String title;
		public String organizer;
		public String icon_url;
		public String splash_url;
		public String screen_shot_1;
		public String screen_shot_2;
		public String horizontal_photo_url;
		public String description; 
		public ArrayList<Event> events;
	}

	public class Event {
		public String id;
		/**
		 * Seconds since the epoch, multiplied by 1000 when converted to Date in proccessApps.
		 */
		public Long date_from;
		public Long date_to;
		public String timezone;
	}


}
