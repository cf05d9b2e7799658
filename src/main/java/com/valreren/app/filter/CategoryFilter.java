/*
 * Restricts a query to rows whose categoryId column equals the id given at construction; both
 * applyFilter variants add the same condition and ignore the query builder.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;

public class CategoryFilter extends Filter {
    String categoryId;

    public CategoryFilter(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The two-argument and joins the most recent existing condition with the new equality, so at
     * least one condition must already be on the Where.
     */
    @Override
    public void applyFilter(Where where) throws SQLException {
        where.and(where, where.eq("categoryId", getValue()));
    }

    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
        where.and(where, where.eq("categoryId", getValue()));
    }

    @Override
    public String getValue() {
        return categoryId;
    }

}
