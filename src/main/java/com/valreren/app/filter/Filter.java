/*
 * Abstract base for query conditions: subclasses add clauses to an ORMLite Where, with the
 * QueryBuilder also passed in the second form, and report a string value for the filter.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public abstract class Filter {
    public abstract void applyFilter(Where where) throws SQLException;

    public abstract void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException;

    /**
     * Subclasses without a parameter return null here.
     */
    public abstract String getValue();
}
