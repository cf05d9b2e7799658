/*
 * Carries one message string, set at construction and read back through its getter; the field is
 * package-visible.
 */
package com.valreren.app.event;

public class FailApiConnectEvent {
    String publicMessage;

    public FailApiConnectEvent(String publicMessage) {
        this.publicMessage = publicMessage;
    }

    public String getPublicMessage() {
        return publicMessage;
    }

}
