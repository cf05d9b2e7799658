/*
 * Reuses MessageThreadParser unchanged, so a reply response yields a MessageThread.
 */
package com.valreren.app.parser;

public class MessageReplyParser extends MessageThreadParser {

	public MessageReplyParser(String json) {
		super(json);
	}

}
