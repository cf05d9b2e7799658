package com.valreren.app.api.exception;

/**
 * The backend knows no app for the given name or code.
 */
public class AppNotExistsApiException extends ApiException {

    public AppNotExistsApiException() {
        super();
    }
}
