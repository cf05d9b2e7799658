/*
 * Binds a response that carries one Event under content, alongside a status block with a numeric
 * code.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.Event;

public class EventInfoParser {

    public class Status {
        public int code;
    }

    public Event content;
    public Status status;

}
