/*
 * Logs errors under the APP_ERROR tag, prints exception stack traces, and drops plain tagged
 * messages.
 */
package com.valreren.app.support;

import android.util.Log;

public class Logger {
    public static void logError(String message) {
        Log.e("APP_ERROR", message);
    }

    public static void logMessage(String tag, String message) {
        // Plain messages are not logged.
    }

    public static void logException(Exception e) {
        e.printStackTrace();
    }
}
