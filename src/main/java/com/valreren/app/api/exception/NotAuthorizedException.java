package com.valreren.app.api.exception;

/**
 * The backend refused the access token of a resource call (HTTP 401 or 403).
 */
public class NotAuthorizedException extends ApiException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
