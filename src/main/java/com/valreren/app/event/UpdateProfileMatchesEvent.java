/*
 * A marker type with no state; its class is the whole message.
 */
package com.valreren.app.event;

public class UpdateProfileMatchesEvent {
}
