/*
 * Callbacks for a background task's start, progress out of a maximum, status text, and final
 * result or error.
 */
package com.valreren.app.api.listener;

import com.valreren.app.api.exception.ApiException;

public interface ApiTaskListener {

    void onTaskStarted();

    void setProgress(int progress, int max);

    void setMessage(String message);

    void onTaskFinished(Integer method, Object object, ApiException exception);

}
