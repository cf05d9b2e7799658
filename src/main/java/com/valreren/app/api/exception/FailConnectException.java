package com.valreren.app.api.exception;

/**
 * The backend could not be reached (refused connection, unknown host or timeout).
 */
public class FailConnectException extends ApiException {

    public FailConnectException(String message) {
        super(message);
    }
}
