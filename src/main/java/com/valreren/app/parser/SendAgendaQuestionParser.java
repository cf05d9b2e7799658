/*
 * Exposes only the response status message; the content section is left unread.
 */
package com.valreren.app.parser;

public class SendAgendaQuestionParser extends BaseParser {

	public SendAgendaQuestionParser(String json) {
		super(json);
	}

	public String getMessage() {
		return status.message;
	}
	
	@Override
	protected void parseContent(Object o) {
		
	}

}
