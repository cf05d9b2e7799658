/*
 * Checks for notifications, for all events or for one event. Each parsed notification is inserted
 * or updated by its id, and the task returns a SynCheckNotificationEvent wrapping the parser. The
 * task id is built from the action code plus the event id, so checks for different events get
 * different ids.
 */
package com.valreren.app.api;

import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SyncCheckNotificationParser;
import com.valreren.app.repository.NotificationRepository;
import com.valreren.app.utils.Tools;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCheckNotificationsTask extends ApiTask {
	AppEvent appEvent;
	public ApiCheckNotificationsTask(ApiTaskFragment listener, AppEvent appEvent) {
		super(listener);
		this.appEvent = appEvent;
		// The id is set only after appEvent is assigned, because generateId reads appEvent; doing
		// it earlier would leave the event id out.
		this.setId(this.generateId());
	}

	@Override
	protected Object doAction() {
		OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
		Token globalToken =  valrerenClient.getGlobalAccessToken();	
		List<NameValuePair>  data = valrerenContext.getBasicData(appEvent);
		// The last_check value is added only for a user who is not logged in.
		if(!this.valrerenContext.getUserManager().getUser().getLogged()){
			data.add(new BasicNameValuePair("last_check", String.valueOf(valrerenContext.getNotificationManager().getLastCheck(appEvent))));
		}


		// A null appEvent selects the global endpoint; otherwise the event id is added to the
		// path.
		String url = appEvent == null ? "/api/notification/check" : String.format("/api/notification/check/%s", appEvent.id);
		String response = globalToken.postResource(valrerenClient, globalToken, url, data);


		SyncCheckNotificationParser myNotificationParser = new SyncCheckNotificationParser(response, appEvent);
		myNotificationParser.parser();
		NotificationRepository notificationRepository = valrerenContext.getDatabaseManager().getNotificationRepository();

		for(Notification notification : myNotificationParser.notifications){
			Notification notif = (Notification) notificationRepository.findOneById(notification.id);
			if(notif == null){
				notificationRepository.create(notification);
			}else{
				// An existing row is overwritten with the freshly parsed notification rather than
				// merged with it.
				notificationRepository.update(notification);
			}
		}
		return new SynCheckNotificationEvent(myNotificationParser);
	}

	@Override
	public String generateId(){
		// In this class getAction always returns 21, so this log branch is not taken here.
		if(this.getAction() == null){
			Tools.logErrorMessage("la tarea "+ApiCheckNotificationsTask.class+" no se le asigna Id");
		}
		// For example, the id is "task_21" with no event, or "task_21abc" for an event whose id is
		// "abc".
		return "task_"+this.getAction()+(appEvent == null ? "" : appEvent.id);
	}

	@Override
	protected Integer getAction() {
		return 21;
	}
}
