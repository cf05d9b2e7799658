package com.valreren.app.api.exception;

/**
 * Failure of a backend call; unchecked, as its callers throw and catch it undeclared. mustAlertUser
 * tells whether the message is meant to be shown to the user (it came from the server) or is only
 * technical.
 */
public class ApiException extends RuntimeException {

    private boolean alertUser = false;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, boolean alertUser) {
        super(message);
        this.alertUser = alertUser;
    }

    public boolean mustAlertUser() {
        return alertUser;
    }
}
