/*
 * Turns a response whose content is a JSON array of thread objects into MessageThread instances,
 * each filled from its own messages array and kept in input order.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class MessageThreadsParser extends BaseParser {

	/**
	 * Starts empty, so the getter gives an empty list rather than null when the content array is
	 * empty.
	 */
	ArrayList<MessageThread> messageThreads = new ArrayList<MessageThread>();
	
	public MessageThreadsParser(String json) {
		super(json);
	}

	public ArrayList<MessageThread> getMessageThreads() {
		return messageThreads;
	}
	
	@Override
	protected void parseContent(Object contentObject) {
		ArrayList<LinkedTreeMap<String, Object>> arrayMessageThreads0 = (ArrayList<LinkedTreeMap<String, Object>>) contentObject;
		
		for (LinkedTreeMap<String, Object> objectMessageThreads : arrayMessageThreads0) {
			MessageThread mt = new MessageThread();
			// The thread is parsed before its messages so mt.id is available to stamp on every
			// Message.
			mt.parseFromLinkedTreeMap(objectMessageThreads);
			
			Object objectMessages = getValue(objectMessageThreads, "messages");
			ArrayList<LinkedTreeMap<String, Object>> arrayMessages0 = (ArrayList<LinkedTreeMap<String, Object>>) objectMessages;
			
			for (LinkedTreeMap<String, Object> objectMessage : arrayMessages0) {
				Message m = new Message();
				m.parseFromLinkedTreeMap(objectMessage, mt.id);
				mt.addMessage(m);
	        }
			
			// Added only after all its messages are attached.
			messageThreads.add(mt);
        }
	}
	
}
