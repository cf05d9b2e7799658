/*
 * Stores free text for subclasses and returns it as the filter value; applying it is left to
 * subclasses.
 */
package com.valreren.app.filter;

public abstract class QueryFilter extends Filter {
    String textSearch;

    public QueryFilter(String textSearch) {
        this.textSearch = textSearch;
    }

    public String getValue() {
        return textSearch;
    }
}
