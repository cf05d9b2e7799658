/*
 * Binds a response that holds one Event under content, plus a status block with a numeric code.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.Event;

public class RedeemEventParser {

    public class Status {
        public int code;
    }

    public Event content;
    public Status status;

}
