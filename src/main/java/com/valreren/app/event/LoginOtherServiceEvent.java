/*
 * Holds one OtherServiceActivity.OtherService value, set at construction and returned unchanged by
 * its getter for receivers to read.
 */
package com.valreren.app.event;

import com.valreren.app.activity.otherservices.OtherServiceActivity;

public class LoginOtherServiceEvent {
    private OtherServiceActivity.OtherService otherService;

    public LoginOtherServiceEvent(OtherServiceActivity.OtherService otherService) {
        this.otherService = otherService;
    }

    public OtherServiceActivity.OtherService getOtherService() {
        return otherService;
    }
}
