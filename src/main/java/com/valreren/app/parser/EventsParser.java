/*
 * Maps each object in the content array to an AppEvent, copying fields by key and building a
 * search field from name and description with Tools.createSearchField.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class EventsParser extends BaseParser {

	public ArrayList<AppEvent> events = new ArrayList<AppEvent>();

	public EventsParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object gsonContent) {
		ArrayList<LinkedTreeMap> content = (ArrayList<LinkedTreeMap>) gsonContent;
		for (LinkedTreeMap app : content) {
			AppEvent ev = new AppEvent();

			ev.id = (String) getValue(app, "id");
			ev.name = (String) getValue(app, "name");
			ev.description = (String) getValue(app, "description");
			ev.appLogo = (String) getValue(app, "app_logo");
			// Direct Boolean casts leave a missing flag null, whereas
			// needs_introduce_download_code goes through getBoolean and defaults to false.
			ev.showSponsorsOrderedAtHome = (Boolean) getValue(app, "show_sponsors_ordered_at_home");
			ev.webLogo = (String) getValue(app, "web_logo");
			// photo and tags are stored as JSON text rather than parsed.
			ev.photo = getValueJson(app, "photo");
			ev.webHomePageText = (String) getValue(app, "web_home_page_text");
			ev.version = getIntValue(app, "version");
			ev.allowComments = (Boolean) getValue(app, "allows_comments");
			ev.questions_to_speaker_with_voting = (Boolean) getValue(app, "questions_to_speaker_with_voting");

			ev.tags = getValueJson(app, "tags");

			// Dates arrive as seconds and become Date values in milliseconds; a missing date stays
			// null.
			ev.dateFrom = getDateValue(app, "date_from");
			ev.dateTo = getDateValue(app, "date_to");
			ev.needs_introduce_download_code = getBoolean(app, "needs_introduce_download_code");
			ev._search = Tools.createSearchField(ev.name, ev.description);
			this.events.add(ev);
		}
	}


}
