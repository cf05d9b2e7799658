package com.valreren.app.api.exception;

/**
 * The connection goes through a walled garden (captive wifi) instead of reaching the backend.
 */
public class ApiGardenWalletException extends ApiException {
}
