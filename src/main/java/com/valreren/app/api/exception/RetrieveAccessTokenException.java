package com.valreren.app.api.exception;

/**
 * The token endpoint gave no access token (rejected credentials, grant or refresh token).
 */
public class RetrieveAccessTokenException extends ApiException {

    public RetrieveAccessTokenException(String message) {
        super(message);
    }
}
