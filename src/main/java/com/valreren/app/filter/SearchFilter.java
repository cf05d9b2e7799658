/*
 * Matches rows whose _search column contains the stored text anywhere, by wrapping it in %
 * wildcards for a LIKE; both variants behave the same.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;

public class SearchFilter extends QueryFilter {

    public SearchFilter(String textSearch) {
        super(textSearch);
    }

    /**
     * Example: text ab becomes %ab%; any % or _ inside the text also act as wildcards, and null
     * text becomes %null%.
     */
    @Override
    public void applyFilter(Where where) throws SQLException {
        where.and(where, where.like("_search", "%" + getValue() + "%"));
    }

    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
        where.and(where, where.like("_search", "%" + getValue() + "%"));
    }
}
