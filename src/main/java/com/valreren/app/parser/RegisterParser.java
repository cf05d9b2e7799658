/*
 * Pulls the attendee object out of a registration response's data section and leaves the content
 * section unread.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Attendee;
import com.google.gson.internal.LinkedTreeMap;

public class RegisterParser extends BaseParser {

	Attendee attendee;
	
	public RegisterParser(String json) {
		super(json);
	}

	@Override
	protected void parseData(Object dataObject) {
		// An Attendee is built only when statusData.code is absent or 1; any other code leaves
		// attendee null.
		if (statusData.code == null || statusData.code == 1) {
			attendee = new Attendee();
			attendee.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) getValue(dataObject, "attendee"));
		}
	}

	@Override
	protected void parseContent(Object contentObject) {
		
	}

	public Attendee getAttendee() {
		return attendee;
	}

}
