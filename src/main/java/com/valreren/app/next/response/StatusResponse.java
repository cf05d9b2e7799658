/*
 * Holds a response status as a nested code and message pair, readable through the getters or
 * directly through the public fields.
 */
package com.valreren.app.next.response;

public class StatusResponse implements ResponseInterface{
    public Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status{
        public int code;
        public String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

}
