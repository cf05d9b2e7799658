/*
 * Contract for link rows, giving the tag id and the linked item id.
 */
package com.valreren.app.repository;

public interface Tag2EntityInterface {

    public String getTagId();

    public String getItemId();

}
