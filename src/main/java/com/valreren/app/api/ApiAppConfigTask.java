/*
 * Pulls the app configuration from the sync endpoint and mirrors the match items into their
 * repository. It then builds a PublicAppConfig, filling any missing theme color with a default,
 * and saves it under the app name before creating or updating the stored App. On the first sync of
 * a single-event app it starts an ApiEventSyncTask that shares the same listener. A
 * SynAppConfigEvent is returned only when the App was created or has changed; otherwise the result
 * is null.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.event.SynAppConfigEvent;
import com.valreren.app.model.App;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.parser.gson.data.MatchItem;
import com.valreren.app.repository.BaseRepository;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ApiAppConfigTask extends ApiTask {
	
	public ApiAppConfigTask(ApiTaskListener listener) {
		super(listener);
	}
	
	
	
	@Override
	protected Object doAction() {
		OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
		Token globalToken =  valrerenClient.getGlobalAccessToken();	
		
		
		String response = globalToken.postResource(valrerenClient, globalToken, "/api/sync/app-config", this.valrerenContext.getApiManager().getValuePairs("device", this.valrerenContext.getDeviceData()));

		
		// Everything below reads parserApp.content, so a response without content ends the
		// sync with no result.
		AppConfParser parserApp = new Gson().fromJson(response, AppConfParser.class);
		
		// Sincroniza los match items: actualiza los más recientes, crea los nuevos y borra los que ya no vienen
		if(parserApp.content != null && parserApp.content.match_items != null){
			BaseRepository repo = valrerenContext.getDatabaseManager().getMatchItemRepository();
			// Every id received is kept so deleteNotInIds can drop local items the server no
			// longer sends; an empty list skips the delete, so existing items stay.
			ArrayList<String> ids = new ArrayList<>();
			for(MatchItem item :parserApp.content.match_items){
				ids.add(item.id);
				
				com.valreren.app.model.MatchItem mi = new com.valreren.app.model.MatchItem();
				// mi is stored only when there is no local copy; for an existing row, the found
				// object is filled again and written back instead.
				mi.parseFromParse(item);
				
				com.valreren.app.model.MatchItem finded = (com.valreren.app.model.MatchItem) repo.findOneById(item.id);
				if(finded != null){
					// compareTo below 0 means the stored copy is older; an equal or newer stored
					// timestamp leaves the row untouched.
					if(finded.updatedAt.compareTo(mi.updatedAt) < 0){
						finded.parseFromParse(item);
						repo.update(finded);
					}
				}else{
					repo.create(mi);
				}
			}
			if(ids.size() > 0){
				repo.deleteNotInIds(ids);
			}
		}

		if(parserApp.content == null){
			return null;
		}

		App app = new App();
		app.populateFromParser(parserApp);
		
		App appSaved = valrerenContext.getApp();
		

		PublicAppConfig publicAppConfig =  new PublicAppConfig();
		
		// Colores del tema, con valores por defecto si no vienen
		String theme_ui_color = parserApp.content.theme_ui_color;
		if(theme_ui_color == null){
			theme_ui_color = "#f39c12";
		}
		
		
		publicAppConfig.theme_ui_color = theme_ui_color;
		// Adds two hex digits after the hash, so "#f39c12" becomes "#C9f39c12".
		publicAppConfig.final_color_8 = theme_ui_color.replace("#", "#C9");
		
		String menuSelectedColor = parserApp.content.theme_menu_selected_color;
		if(menuSelectedColor == null){
			// The menu selection color falls back to the primary color after that color's own
			// default has been applied; the dashboard icon color does the same.
			menuSelectedColor = publicAppConfig.theme_ui_color;
		}
		
		publicAppConfig.theme_menu_selected_color = menuSelectedColor;

		String menuBackgroundColor = parserApp.content.theme_menu_background_color;
		if(menuBackgroundColor == null){
			menuBackgroundColor = "#4a4a4a";
		}
		
		publicAppConfig.theme_menu_background_color = menuBackgroundColor;
		
		String menuSeparatorsColor = parserApp.content.theme_menu_separators_color;
		if(menuSeparatorsColor == null){
			menuSeparatorsColor = "#5e5e5e";
		}
		
		publicAppConfig.theme_menu_separators_color = menuSeparatorsColor;
		
		String menuTextColor = parserApp.content.theme_menu_text_color;
		if(menuTextColor == null){
			menuTextColor = "#ffffff";
		}
		
		publicAppConfig.theme_menu_text_color = menuTextColor;
		
		String dashboardIconsColor = parserApp.content.theme_dashboard_icons_color;
		if(dashboardIconsColor == null){
			dashboardIconsColor = publicAppConfig.theme_ui_color;
		}
		publicAppConfig.theme_dashboard_icons_color = dashboardIconsColor;
		
		
		// For one configured app name, the hour header background uses the primary color; every
		// other app gets a fixed light gray.
		if (this.valrerenContext.getPrivateAppConfig().getAPP_NAME().equals("bancosabadell")) {
				publicAppConfig.list_header_hour_background = publicAppConfig.theme_ui_color;
		}else {
				publicAppConfig.list_header_hour_background = "#f0f0f0";
		}
		
		
		String dashboardIconsBackgroundColor = parserApp.content.theme_icons_background_color;
		if(dashboardIconsBackgroundColor == null){
			dashboardIconsBackgroundColor = "#f2f2f2";
		}
		publicAppConfig.theme_icons_background_color = dashboardIconsBackgroundColor;
		
		String dashboardIconsTextColor = parserApp.content.theme_icons_text_color;
		if(dashboardIconsTextColor == null){
			dashboardIconsTextColor = "#000000";
		}
		publicAppConfig.theme_icons_text_color = dashboardIconsTextColor;
		
		
		String dashboardIconsSeparatorColor = parserApp.content.theme_icon_separator_color;
		if(dashboardIconsSeparatorColor == null){
			dashboardIconsSeparatorColor = "#d9d9d9";
		}
		publicAppConfig.theme_icon_separator_color = dashboardIconsSeparatorColor;
		
		
		// Some values come from the App built by populateFromParser, while others are copied
		// straight from the parsed content.
		publicAppConfig.defaultLaguage = app.default_locale;
		publicAppConfig.supported_locales = parserApp.content.supported_locales;
		publicAppConfig.my_agenda_enabled = app.my_agenda_enabled;
		publicAppConfig.ask_for_event_code_on_launch = app.ask_for_event_code_on_launch;
		publicAppConfig.add_favorite_in_listings = app.add_favorite_in_listings;
        publicAppConfig.show_logged_filter_in_attendee = app.show_logged_filter_in_attendee;
		publicAppConfig.type_login = app.type_login;
		publicAppConfig.sso_configs = parserApp.content.sso_configs;
		publicAppConfig.force_sso = parserApp.content.force_sso;


		// The config is reloaded by the same app name right after it is saved, so the context
		// works from the stored copy.
		this.valrerenContext.saveLocalPublicAppConfig(this.valrerenContext.getPrivateAppConfig().getAPP_NAME(), publicAppConfig);
		this.valrerenContext.loadLocalPublicAppConfig(this.valrerenContext.getPrivateAppConfig().getAPP_NAME());
		
		
		// Se baja la imagen de splash
		this.valrerenContext.getPhotoManager().getBitMapCache(app.splash, null);
		
		
		// appSaved was read before createApp or updateApp runs, so it shows the state from before
		// this sync.
		if(appSaved == null){
			this.valrerenContext.createApp(app);
			
			
			// A single-event app goes on to download its event at once; a multi-event app is only
			// recorded as downloaded.
			if (!app.multievent){
			//vamos a descargar el evento unico
			ApiEventSyncTask apiEventSyncTask = new ApiEventSyncTask(listener);
			apiEventSyncTask.execute();
			}else {
				this.valrerenContext.addAppDownloaded(this.valrerenContext.getPrivateAppConfig().getAPP_NAME());
			}
			return new SynAppConfigEvent(app);
		}else{
			// The comparison relies on App.equals; when the two are equal, null is returned and no
			// event is produced.
			if(!app.equals(appSaved)){
				this.valrerenContext.updateApp(app);
				return new SynAppConfigEvent(app);
			}
		}
		return null;
	}
	
	
	@Override
	protected Integer getAction() {
		return 19;
	}


}
