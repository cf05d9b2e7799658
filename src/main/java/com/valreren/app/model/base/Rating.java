/*
 * Serializable record of a float rating value for an object id and type.
 */
package com.valreren.app.model.base;

import java.io.Serializable;

public class Rating implements Serializable {

    public String object_id;
    public String object_type;
    public float value;

    public Rating() {
    }
}
