/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android), written for this project: the SDK is
 * not served by any registry. Only the members the app uses.
 */
package com.flurry.android;

/**
 * Performance metrics flags given to FlurryAgent.Builder.withPerformanceMetrics.
 */
public class FlurryPerformance {

    public static final int NONE = 0;
}
