package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;

/**
 * Parent of the managers: the Android context they were built with and the shared ValrerenContext.
 */
public class BaseManager {

    protected Context context;
    protected ValrerenContext valrerenContext;

    public BaseManager(Context context) {
        this.context = context;
        this.valrerenContext = ValrerenContext.getInstance();
    }
}
