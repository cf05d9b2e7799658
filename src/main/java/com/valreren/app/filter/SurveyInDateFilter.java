/*
 * Keeps rows whose date range covers the current moment: dateFrom at or before now and dateTo at
 * or after now, with both bounds inclusive.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.Date;
import java.sql.SQLException;

public class SurveyInDateFilter extends Filter {
    @Override
    public void applyFilter(Where where) throws SQLException {
        // Now is read once, so both bounds compare against the same instant.
        Date now = new Date();
        where.and().le("dateFrom", now).and().ge("dateTo", now);
    }

    /**
     * No condition is added here.
     */
    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) {
    }

    @Override
    public String getValue() {
        return null;
    }
}
