/*
 * Turns the content array of a response into Attendee objects, each filled from its own JSON
 * object by Attendee.parseFromLinkedTreeMap, in response order.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class AttendeeParser extends BaseParser {

	public ArrayList<Attendee> attendees = new ArrayList<Attendee>();
	AppEvent appEvent;

	public AttendeeParser(String json, AppEvent appEvent) {
		super(json);
		this.appEvent = appEvent;
	}

	@Override
	protected void parseContent(Object gsonContent) {
		ArrayList<LinkedTreeMap> content = (ArrayList<LinkedTreeMap>) gsonContent;
		// Appends to the public list, so repeated parser() calls accumulate duplicates.
		for (Object attendeeContent : content) {
			Attendee attendee = new Attendee();
			attendee.parseFromLinkedTreeMap((LinkedTreeMap) attendeeContent);
			attendees.add(attendee);
		}
	}

}
