/*
 * Relies on BaseParser for status parsing and ignores the content.
 */
package com.valreren.app.parser;

public class MessageCreateParser extends BaseParser {

	public MessageCreateParser(String json) {
		super(json);
	}
	
	@Override
	protected void parseContent(Object gsonContent) {
	}
}
