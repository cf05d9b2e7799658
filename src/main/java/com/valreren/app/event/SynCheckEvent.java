/*
 * Pairs a sync-check parser with an AppEvent, so receivers can read the event and whether the
 * parser flagged an update.
 */
package com.valreren.app.event;

import com.valreren.app.model.AppEvent;
import com.valreren.app.parser.SynCheckEventParser;

public class SynCheckEvent {

    SynCheckEventParser synCheckEventParser;

    AppEvent appEvent;

    public SynCheckEvent(SynCheckEventParser synCheckEventParser, AppEvent appEvent) {
        this.appEvent = appEvent;
        this.synCheckEventParser = synCheckEventParser;
    }

    public AppEvent getAppEvent() {
        return this.appEvent;
    }

    /**
     * Returns the parser's hasUpdated flag as it stands at call time, not a copy taken at
     * construction.
     */
    public boolean versionChange() {
        return this.synCheckEventParser.hasUpdated;
    }
}
