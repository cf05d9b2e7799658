/*
 * Downloads and installs one app. doAction resets the shared context, fetches the app's private
 * config and then its public app config, and may fully sync the current event before resetting the
 * context again in global mode. privateConfigTask must run first: its returned name replaces
 * appName, and it saves and loads the private config before appconfig reads getPrivateAppConfig().
 * On a first install, appconfig either records the app as downloaded or pulls its event list
 * through eventSync. sync rebuilds one event's local data inside a database transaction.
 */
package com.valreren.app.api;

import com.bumptech.glide.Glide;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.parser.SyncParser2;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.repository.BaseRepository;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppTask extends ApiTask {

	/**
	 * App container code passed to privateConfigTask, which uses it only when appName is null. The
	 * constructor sets it to null; a non-null value also triggers the reset-and-return branch in
	 * doAction.
	 */
	private String code;
	/**
	 * Name sent to the private-config endpoint. doAction overwrites it with the name the server
	 * returns, and every later lookup and the return value use that server name.
	 */
	private String appName;
	
	public DownloadAppTask(ApiTaskListener core, String appName) {
		super(core);
		this.appName = appName;
		code = null;		
	}
	
	/**
	 * Fetches the app config with the global access token, merges match items, and stores a public
	 * app config with a default for each absent theme color. It then preloads the splash image and
	 * creates or updates the local App. It returns the App built from the response, whether or not
	 * it was stored.
	 */
	private App appconfig() {		
		
        OAuth2Client client = valrerenContext.getApiManager().getClient();		
        Token token = client.getGlobalAccessToken();	                               
        String content = token.postResource(client, token, "/api/sync/app-config", valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData()));
                              
		Gson gson = new Gson();
       	final AppConfParser parser = gson.fromJson(content, AppConfParser.class);      	
       	
       	// Match Items
		if (parser.content != null && parser.content.match_items != null) {
			
	     	BaseRepository<com.valreren.app.model.MatchItem> repoMatchItem = valrerenContext.getDatabaseManager().getMatchItemRepository();
	     	ArrayList<String> ids_ = new ArrayList<String>();

	       	for (final com.valreren.app.parser.gson.data.MatchItem itemParser : parser.content.match_items) {
	
	       		ids_.add(itemParser.id);
	       		
	       		final com.valreren.app.model.MatchItem item = new com.valreren.app.model.MatchItem();
	       		item.parseFromParse(itemParser);	       		
	       		final com.valreren.app.model.MatchItem itemTmp = repoMatchItem.findOneById(itemParser.id);
	       		
	       		if(itemTmp != null) {
	       			// Updates only when the stored timestamp is strictly earlier. Stored 10:00 and
	       			// incoming 10:05 gives compareTo < 0 and an update; equal timestamps leave the
	       			// row untouched.
	       			if (itemTmp.updatedAt.compareTo(item.updatedAt) < 0) {
	       				itemTmp.parseFromParse(itemParser);	       			
	       				repoMatchItem.update(itemTmp);	       				
	       			}	       			
	       		} else {
	       			repoMatchItem.create(item);
	       		}	       		
	       	}
	       	
	       	// Skips deletion for an empty list, so a response with no match items does not clear
	       	// the table. Example: local A, B, C and server A, D leaves A kept or updated, D
	       	// created, and B and C deleted.
	       	if (ids_.size() > 0) {
	       		repoMatchItem.deleteNotInIds(ids_);
	       	}
		}
       	
       	final App appTmp = new App();
		appTmp.populateFromParser(parser);
		
		// Read before any write; null here means the app has never been stored, which selects the
		// first-install path further down.
		App appLocal = valrerenContext.getApp();
		
		PublicAppConfig publicAppConf = new PublicAppConfig();	      
        
        String theme_ui_color = "#f39c12";        
		if (parser.content.theme_ui_color != null)
			theme_ui_color = parser.content.theme_ui_color;
		
		publicAppConf.theme_ui_color = theme_ui_color;
		// Inserts an alpha byte after the '#': '#f39c12' becomes '#C9f39c12'. It uses the UI color
		// after the server override.
		publicAppConf.final_color_8 = theme_ui_color.replace("#", "#C9");
		
		// The menu-selected and dashboard icon colors fall back to the resolved UI color instead
		// of a fixed value. They therefore follow the server's UI color when they are not set
		// themselves.
		String theme_menu_selected_color = theme_ui_color;        
		if (parser.content.theme_menu_selected_color != null)
			theme_menu_selected_color = parser.content.theme_menu_selected_color;
		
		publicAppConf.theme_menu_selected_color = theme_menu_selected_color;
		
		String theme_menu_background_color = "#4a4a4a";
		if (parser.content.theme_menu_background_color != null)
			theme_menu_background_color = parser.content.theme_menu_background_color;
		
		publicAppConf.theme_menu_background_color = theme_menu_background_color;
		
		String theme_menu_separators_color = "#5e5e5e";
		if (parser.content.theme_menu_separators_color != null)
			theme_menu_separators_color = parser.content.theme_menu_separators_color;
		
		publicAppConf.theme_menu_separators_color = theme_menu_separators_color;
		
		String theme_menu_text_color = "#ffffff";        
		if (parser.content.theme_menu_text_color != null)
			theme_menu_text_color = parser.content.theme_menu_text_color;
		
		publicAppConf.theme_menu_text_color = theme_menu_text_color;
		
		String theme_dashboard_icons_color = theme_ui_color;
		if (parser.content.theme_dashboard_icons_color != null)
			theme_dashboard_icons_color = parser.content.theme_dashboard_icons_color;
		
		publicAppConf.theme_dashboard_icons_color = theme_dashboard_icons_color;
		
		// One specific app name uses the UI color for the hour header background; every other app
		// gets a fixed color.
		if (valrerenContext.getPrivateAppConfig().getAPP_NAME().equals("bancosabadell")) {
			publicAppConf.list_header_hour_background = theme_ui_color;	
		} else {
			publicAppConf.list_header_hour_background = "#f0f0f0";
		}
		
		String theme_icons_background_color = "#f2f2f2";
		if (parser.content.theme_icons_background_color != null)
			theme_icons_background_color = parser.content.theme_icons_background_color;
		
		publicAppConf.theme_icons_background_color = theme_icons_background_color;
		
		String theme_icons_text_color = "#000000";
		if (parser.content.theme_icons_text_color != null)
			theme_icons_text_color = parser.content.theme_icons_text_color;
		
		publicAppConf.theme_icons_text_color = theme_icons_text_color;
		
		String theme_icon_separator_color = "#d9d9d9";
		if (parser.content.theme_icon_separator_color != null)
			theme_icon_separator_color = parser.content.theme_icon_separator_color;
		
		publicAppConf.theme_icon_separator_color = theme_icon_separator_color;
		
		publicAppConf.defaultLaguage = appTmp.default_locale;
		publicAppConf.supported_locales = parser.content.supported_locales;
	
		publicAppConf.my_agenda_enabled = appTmp.my_agenda_enabled;		
		publicAppConf.ask_for_event_code_on_launch = appTmp.ask_for_event_code_on_launch;		
		publicAppConf.add_favorite_in_listings = appTmp.add_favorite_in_listings;		
		publicAppConf.show_logged_filter_in_attendee = appTmp.show_logged_filter_in_attendee;		
		publicAppConf.type_login = appTmp.type_login;
		publicAppConf.sso_configs = parser.content.sso_configs;
		publicAppConf.force_sso = parser.content.force_sso;
		
		// Saved and reloaded under the private config's app name, which exists only after
		// privateConfigTask has run.
		valrerenContext.saveLocalPublicAppConfig(
			valrerenContext.getPrivateAppConfig().getAPP_NAME(),
			publicAppConf
		);
		
		valrerenContext.loadLocalPublicAppConfig(
			valrerenContext.getPrivateAppConfig().getAPP_NAME()
		);		
	            
        // Glide's preload fetches the splash image into its cache without a target view. The
        // request is asynchronous and does not block this task.
        Glide
	    .with(valrerenContext.getContext())
	    .load(appTmp.splash)
	    .preload();
		
		// First install: apps with a password or several events are only recorded as downloaded
		// here, while any other app gets its event list right away through eventSync. An existing
		// app is rewritten only when equals reports a difference.
		if (appLocal == null) {
			valrerenContext.createApp(appTmp);
			if(appTmp.hasAppPassword || appTmp.multievent ) {
				valrerenContext.addAppDownloaded(valrerenContext.getPrivateAppConfig().getAPP_NAME());
			} else {
				//Download event from event_container
				eventSync();				
			}						
		} else { 
			// Update app config if it has changed
			if (!appTmp.equals(appLocal)) {
				valrerenContext.updateApp(appTmp);
			}
		}		
		
		return appTmp;
	}	
	
	/**
	 * Fetches the event list with the global token and merges it into the event repository. New
	 * events are created, and an existing event is overwritten only while its downloaded flag is
	 * false, so an event already fully installed keeps its data.
	 */
	private void eventSync() {
		
		OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken(); 
        String content = token.postResource(client, token, "/api/event/", valrerenContext.getBasicData(null));
        
        EventsParser eventsParser = new EventsParser(content);
        eventsParser.parser();
                                    
        BaseRepository<AppEvent> appEventRepo = valrerenContext.getDatabaseManager().getAppEventRepository();
        for (AppEvent appEvent : eventsParser.events ) {        	      
        	AppEvent tmp = appEventRepo.findOneById(appEvent.id);
        	if (tmp == null) {
        		appEventRepo.create(appEvent);
        	} else {
        		if (!tmp.downloaded)
        			appEventRepo.update(appEvent);
        	}
        }    
	}

	/**
	 * Fetches the private app config with a plain GET on its own HTTP client, with no token
	 * attached. It stores the config under the server-given name, loads it, and returns that name.
	 * A non-200 status or empty body raises AppNotExistsApiException, and bad JSON raises
	 * ApiException.
	 */
	private String privateConfigTask(String baseUri, String appContainerCode, String nameCode) {	
	        
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response;
        String responseString = null;        
        String name = null;
                
        try {
        	
        	String native_api_url = null;
        	
        	// The lookup is by container code only when no name is given. Either value is
        	// URL-encoded as UTF-8 before being appended to the query.
        	if(nameCode == null) {
        		native_api_url = baseUri.concat("/api/o/app-private-config?app-container-code=").concat(java.net.URLEncoder.encode(appContainerCode, "UTF-8"));
        	} else {
        		native_api_url = baseUri.concat("/api/o/app-private-config?app-name=").concat(java.net.URLEncoder.encode(nameCode, "UTF-8"));
        	}
        	
			response = httpClient.execute(new HttpGet(native_api_url));
			HttpEntity entity = response.getEntity();
			
			if(response.getStatusLine().getStatusCode() == 200 && entity != null) {

                responseString = EntityUtils.toString(entity, "UTF-8");

                try {
                    JSONObject json = new JSONObject(responseString);

                    // getString throws JSONException for a missing key. Every key read here,
                    // including the one whose value is discarded, must therefore be present, or
                    // the whole config is rejected.
                    name = json.getString("name");
                    String CLIENT_ID = json.getString("oauth_client_id");
                    String CLIENT_SECRET = json.getString("oauth_client_secret");
                    String FLURRY_API_KEY = json.getString("flurry_key_android");
                    json.getString("has_linkedin_integration");
                    String LINKEDIN_CLIENT_ID = json.getString("linkedin_client_id");
                    String LINKEDIN_CLIENT_SECRET = json.getString("linkedin_client_secret");

                    PrivateAppConfig tmp = new PrivateAppConfig();
                    tmp.setCLIENT_ID(CLIENT_ID);
                    tmp.setCLIENT_SECRET(CLIENT_SECRET);
                    tmp.setFLURRY_API_KEY(FLURRY_API_KEY);
                    tmp.setLINKEDIN_CLIENT_ID(LINKEDIN_CLIENT_ID);
                    tmp.setLINKEDIN_CLIENT_SECRET(LINKEDIN_CLIENT_SECRET);
                    tmp.setGCM_SENDER_ID("YOUR_GCM_SENDER_ID");
                    tmp.setAPP_NAME(name);

                    valrerenContext.saveLocalPrivateAppConfig(name, tmp);
                    valrerenContext.loadLocalPrivateAppConfig(name);

                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new ApiException();
                }

			} else {
				throw new AppNotExistsApiException();
			}
        } catch (IOException e) {
			// Propagate the I/O failure unchanged without declaring it
			throw DownloadAppTask.<RuntimeException>rethrow(e);
		} finally {
			// Runs on success and on every exception path, releasing the connections of this
			// one-off client.
			httpClient.getConnectionManager().shutdown();
		}
			
		return name;
		
	}		

	/**
	 * Replaces the local copy of an event with a full server sync and sets the global updating
	 * flag around the work. The flag is cleared whether the work returns normally or throws.
	 */
	private void sync(AppEvent appEvent) {
		ValrerenContext.setIsUpdating(true);
		try {
		
	 	// Client oauth
        OAuth2Client client = valrerenContext.getApiManager().getClient();		
        Token token = client.getGlobalAccessToken();	                               
               
        BaseRepository<AppEvent> appEventRepo = valrerenContext.getDatabaseManager().getAppEventRepository();
        AppEvent event = appEventRepo.findOneById(appEvent.id);        
        
        setProgress(100, 1);
        
        // Request to api
        
		List<NameValuePair> params = valrerenContext.getBasicData(appEvent); 
		String url = String.format("/api/sync/sync/%s", appEvent.id);		
        Map<String, Long> map = token.postResource2(client, token, url, params);
        SyncParser2 parser = new SyncParser2(map);
        // Marked downloaded before it is created, so eventSync will no longer overwrite this event
        // from the plain event list.
        parser.content.data.event.downloaded = true;
       	        
        // Create events and embedded objects in a transaction
        // This transaction is very important, in this way we ensure that only correct events are persisted in DB  
        appEventRepo.beginTransaction();
        parser.content.data.event.previewCode = appEvent.previewCode;
        try { 
        	
        	// Uninstall and reinstall share one transaction. If anything throws before
        	// setTransactionSuccessful, endTransaction still runs, but the transaction is not
        	// marked successful.
        	if (event != null) {
        		// Delete event
            	valrerenContext.getAppEventManager().uninstallAppEvent(appEvent);
        	}
        	
        	// Recreate event
        	appEventRepo.create(parser.content.data.event);
            SyncParser parser2 = new SyncParser();
         	parser2.content = parser.content;
          	valrerenContext.getAppEventManager().installAppEvent(parser2, false, this);
          	        	
         	appEventRepo.setTransactionSuccessful();        	
        } finally {
        	appEventRepo.endTransaction();
        }
        
		} finally {
			ValrerenContext.setIsUpdating(false);
		}
	}			
	
	@Override
	protected Object doAction() {				
			
		if (!valrerenContext.isSingleApp()) {
			App tmpApp = valrerenContext.getDatabaseManager().getAppRepository().findOneByName(appName);
			tmpApp.downloaded_by_code = tmpApp.data_from_code;        	
			valrerenContext.getDatabaseManager().getAppRepository().update(tmpApp);
		}
		
		AppPreferences tmpAppPref = valrerenContext.getAppPref();	        		
    	tmpAppPref.reset();
    	
    	valrerenContext.doResetContext();
	    valrerenContext.getApiManager().deleteToken();	
	    valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
	    valrerenContext.resetCheckForUpdates();	
	    valrerenContext.setAppPref(tmpAppPref);
	    valrerenContext.setCurrentAppEvent(null);
	    valrerenContext.setApp(null);
	    valrerenContext.setGlobalMode(false);
	    		
		// Must run before appconfig, because appconfig depends on the private config this call
		// saves and loads.
		appName = privateConfigTask(valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL"), code, appName);
		
		// With a container code, the context is reset again in global mode. An app already
		// downloaded ends the task here with its name; otherwise codeOfTheDeathGlobalModeFalse is
		// called and the install continues.
		if (code != null) {
			
			AppPreferences codeAppPref = valrerenContext.getAppPref();	        		
        	codeAppPref.reset();
        	valrerenContext.doResetContext();
    	    valrerenContext.getApiManager().deleteToken();	
    	    valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
    	    valrerenContext.resetCheckForUpdates();	
    	    valrerenContext.setAppPref(codeAppPref);
    	    valrerenContext.setCurrentAppEvent(null);
    	    valrerenContext.setApp(null);
    	    valrerenContext.setGlobalMode(true);
    	    			
			if (!valrerenContext.isAppDownloaded(appName)) {
				valrerenContext.codeOfTheDeathGlobalModeFalse(appName);			
			} else {
				return appName;
			}
			
		}
		
		App app = appconfig();		
		// Only a public app without a password and without multiple events is fully synced here.
		if (!app.privateApp && !app.hasAppPassword && !valrerenContext.isMultiEvent()) {
			sync(valrerenContext.getCurrentAppEvent());
		}		
		
		AppPreferences tmp = ValrerenContext.getInstance().getAppPref();                    
        tmp.config.installed = true;
        tmp.config.databaseVersion = 44;
        tmp.save();        
		        		
    	valrerenContext.getAppPref().reset();
    	valrerenContext.doResetContext();
	    valrerenContext.getApiManager().deleteToken();	
	    valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
	    valrerenContext.resetCheckForUpdates();	
	    valrerenContext.setAppPref(tmpAppPref);
	    valrerenContext.setCurrentAppEvent(null);
	    valrerenContext.setApp(null);
	    valrerenContext.setGlobalMode(true);
	    
	    if(!valrerenContext.isAppDownloaded(appName)) {
	    	valrerenContext.addAppDownloaded(appName);
	    }
	    // The container's row of the app goes to "My apps"
	    if (!valrerenContext.isSingleApp()) {
	    	App downloadedApp = valrerenContext.getDatabaseManager().getAppRepository().findOneByName(appName);
	    	downloadedApp.downloaded = true;
	    	valrerenContext.getDatabaseManager().getAppRepository().update(downloadedApp);
	    }
	    	    
		return appName;
	}

	@Override
	protected Integer getAction() {		
		return 41;
	}

	/**
	 * Throws any Throwable without a checked-exception declaration. T is inferred as
	 * RuntimeException at the call site and the cast is erased, so nothing is checked at run time
	 * and the original exception propagates. The return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
