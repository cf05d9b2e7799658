/*
 * Builds one MessageThread from a response's content object, then turns each entry of its messages
 * array into a Message stamped with the thread's id.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class MessageThreadParser extends BaseParser {

	/**
	 * Null until parseContent runs; getMessageThread returns whatever is here.
	 */
	MessageThread messageThread;
	
	public MessageThreadParser(String json) {
		super(json);
	}

	public MessageThread getMessageThread() {
		return messageThread;
	}

	@Override
	protected void parseContent(Object contentObject) {
		messageThread = new MessageThread();
		messageThread.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) contentObject);
		
		// The thread's own fields are parsed first so messageThread.id is set before each Message
		// reads it; the messages value must be a JSON array of objects.
		Object objectMessages = getValue(contentObject, "messages");
		ArrayList<LinkedTreeMap<String, Object>> arrayMessages0 = (ArrayList<LinkedTreeMap<String, Object>>) objectMessages;
		
		for (LinkedTreeMap<String, Object> objectMessage : arrayMessages0) {
			Message m = new Message();
			m.parseFromLinkedTreeMap(objectMessage, messageThread.id);
			messageThread.addMessage(m);
        }
	}
	
	
}
