/*
 * Stores an int boxed as Integer; the int constructor argument keeps it non-null.
 */
package com.valreren.app.event;

public class NoConnectionEvent {
    Integer message;
    public NoConnectionEvent(int message){
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
