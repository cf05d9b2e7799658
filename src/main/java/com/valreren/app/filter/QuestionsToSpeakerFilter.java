/*
 * Keeps only rows whose hasQuestions column is true, adding the same condition in both variants;
 * it takes no parameter, so getValue returns null.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;

public class QuestionsToSpeakerFilter extends Filter {
    /**
     * The condition is joined by AND with the most recent clause already on the Where.
     */
    @Override
    public void applyFilter(Where where) throws SQLException {
        where.and(where, where.eq("hasQuestions", true));
    }

    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
        where.and(where, where.eq("hasQuestions", true));
    }

    @Override
    public String getValue() {
        return null;
    }
}
