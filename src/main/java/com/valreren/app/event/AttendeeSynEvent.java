/*
 * Carries no data, so only the class type itself tells receivers what happened.
 */
package com.valreren.app.event;

public class AttendeeSynEvent {
}
