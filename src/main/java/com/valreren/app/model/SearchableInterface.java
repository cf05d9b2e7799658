/*
 * Implemented by models that fill their search column from their own text fields.
 */
package com.valreren.app.model;

public interface SearchableInterface {
    void setSearchField();
}
