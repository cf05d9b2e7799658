/*
 * Contract for objects that expose a string identifier.
 */
package com.valreren.app.model.base;

public interface IdInterface {

    String getId();
}
