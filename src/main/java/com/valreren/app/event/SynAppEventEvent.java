/*
 * Carries a single AppEvent model, fixed at construction and returned by getEvent.
 */
package com.valreren.app.event;

import com.valreren.app.model.AppEvent;

public class SynAppEventEvent {
    private AppEvent event;

    public SynAppEventEvent(AppEvent event) {
        this.event = event;
    }

    public AppEvent getEvent() {
        return this.event;
    }
}
