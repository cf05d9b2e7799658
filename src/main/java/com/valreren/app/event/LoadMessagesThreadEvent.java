/*
 * Wraps a message-threads parser so receivers can ask whether any parsed thread is still unread.
 */
package com.valreren.app.event;

import com.valreren.app.model.MessageThread;
import com.valreren.app.parser.MessageThreadsParser;

public class LoadMessagesThreadEvent {
    MessageThreadsParser messageThreadsParser;

    public LoadMessagesThreadEvent(MessageThreadsParser parser) {
        this.messageThreadsParser = parser;
    }

    /**
     * Scans threads in order and returns true at the first unread one; an empty list yields false.
     */
    public boolean hasNotReadMessages() {
        for (MessageThread m: this.messageThreadsParser.getMessageThreads()) {
            if (!m.isRead) {
                return true;
            }
        }

        return false;
    }
}
