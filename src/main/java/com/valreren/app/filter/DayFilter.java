/*
 * Limits rows to one day: the stored day is a millisecond timestamp, and rows must start at or
 * after it and end strictly before the same moment one day later.
 */
package com.valreren.app.filter;

import com.valreren.app.helper.DateHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.Date;
import java.sql.SQLException;

public class DayFilter extends Filter {
    Long day;

    public DayFilter(Long day) {
        this.day = day;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        // Example: a day of midnight gives dateFrom >= midnight and dateTo < next midnight; the
        // timestamp is not rounded, so a mid-day value shifts the whole window.
        Date date = new Date();
        date.setTime(this.getDay());
        where.and().ge("dateFrom", date);
        where.and().lt("dateTo", DateHelper.addDays(date, 1));
    }

    /**
     * Adds no condition; only the single-argument form filters.
     */
    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) {

    }

    public Long getDay() {
        return day;
    }

    @Override
    public String getValue() {
        return String.valueOf(day);
    }
}
