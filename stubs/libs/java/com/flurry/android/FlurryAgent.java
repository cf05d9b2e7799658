/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android), written for this project: the SDK is
 * not served by any registry. Only the members the app uses. It sends nothing over the network:
 * once built with an API key, events are written to android.util.Log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics entry point: Builder.build starts it, logEvent records events.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static int logLevel = Log.WARN;

    private FlurryAgent() {
    }

    /**
     * Records an event with its parameters; ignored until Builder.build was called with a key.
     */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey != null && logLevel <= Log.INFO) {
            Log.i(TAG, "event " + eventId + " " + parameters);
        }
    }

    public static void onEndSession(Context context) {
        if (apiKey != null && logLevel <= Log.DEBUG) {
            Log.d(TAG, "end session " + context.getClass().getSimpleName());
        }
    }

    public static class Builder {

        private int logLevel = Log.WARN;

        public Builder withDataSaleOptOut(boolean optOut) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.apiKey = apiKey;
            FlurryAgent.logLevel = this.logLevel;
        }
    }
}
