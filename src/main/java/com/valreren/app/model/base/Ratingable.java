/*
 * Contract for objects that supply the id and object type used for rating.
 */
package com.valreren.app.model.base;

public interface Ratingable {

    public String getRatingableId();
    public String getRatingableObjectType();
}
