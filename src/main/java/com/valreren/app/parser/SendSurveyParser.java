/*
 * Leaves the response content unread; the class adds nothing to BaseParser.
 */
package com.valreren.app.parser;

public class SendSurveyParser extends BaseParser {

	public SendSurveyParser(String json) {
		super(json);
	}

	@Override
	protected void parseContent(Object o) {
		
	}
	
}
