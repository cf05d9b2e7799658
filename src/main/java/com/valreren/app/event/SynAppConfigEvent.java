/*
 * Carries one App model; the field is protected, so subclasses can read it directly.
 */
package com.valreren.app.event;

import com.valreren.app.model.App;

public class SynAppConfigEvent {
    protected App app;

    public SynAppConfigEvent(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }
}
