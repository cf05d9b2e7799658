/*
 * Builds an Attendee from the data section's attendee map on every response, with no status-code
 * check like RegisterParser's, and leaves the content section unread.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Attendee;
import com.google.gson.internal.LinkedTreeMap;

public class SynProfileParser extends BaseParser {
 
	Attendee attendee;
	
	public SynProfileParser(String json) {
		super(json);
	}

	public Attendee getAttendee() {
		return attendee;
	}
	
	@Override
	protected void parseData(Object dataObject) {
		attendee = new Attendee();
		attendee.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) getValue(dataObject, "attendee"));
	}
 
	@Override
	protected void parseContent(Object contentObject) {
		
	}
	
}
