/*
 * Binds a response whose content is one integer, alongside a status code.
 */
package com.valreren.app.parser.gson;

public class CommentsUnreadParser {

    public int content;
    public Status status;

    public class Status {
        public int code;
    }
}
