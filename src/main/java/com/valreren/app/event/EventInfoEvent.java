/*
 * Pairs an Event with a redeem code, both set once in the constructor and read back only through
 * getters, since the fields are private and have no setters.
 */
package com.valreren.app.event;

import com.valreren.app.parser.gson.data.Event;

public class EventInfoEvent {

    private Event event;

    private String redeemCode;

    public EventInfoEvent(Event event, String redeemCode) {
        this.event = event;
        this.redeemCode = redeemCode;
    }

    public Event getEvent() {
        return event;
    }

    public String getRedeemCode() {
        return redeemCode;
    }
}
