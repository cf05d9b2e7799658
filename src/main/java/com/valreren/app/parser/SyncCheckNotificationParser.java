/*
 * Turns a response whose content is a JSON array into Notification objects, each parsed against
 * the AppEvent given to the constructor and appended to the public notifications list in input
 * order.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class SyncCheckNotificationParser extends BaseParser {

	public ArrayList<Notification> notifications = new ArrayList<Notification>();
	/**
	 * Event handed to every Notification.parseFromLinkedTreeMap call.
	 */
	AppEvent appEvent;
	
	public SyncCheckNotificationParser(String json, AppEvent appEvent) {
		super(json);
		this.appEvent = appEvent;
	}

	@Override
	protected void parseContent(Object contentObject) {
		ArrayList<LinkedTreeMap<String, Object>> array = (ArrayList<LinkedTreeMap<String, Object>>) contentObject;
		for (LinkedTreeMap<String, Object> map : array) {
			Notification h = new Notification();
			h.parseFromLinkedTreeMap(map, appEvent);
			notifications.add(h);
		}
	}

}
