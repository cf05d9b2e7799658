/*
 * Looks up the stored answer row for a survey by its surveyId column.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.SurveyAnswer;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SurveyAnswerRepository extends BaseRepository {

    public SurveyAnswerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, SurveyAnswer.class);
    }

    /**
     * Returns the first answer for the survey, or null when there is none or the query fails; the
     * limit of 1 fetches only one row.
     */
    public SurveyAnswer findOneBySurveyId(String surveyId) {
        try {
            QueryBuilder<SurveyAnswer, String> queryBuilder = this.dao.queryBuilder();
            queryBuilder.setWhere(queryBuilder.where().eq("surveyId", surveyId));
            queryBuilder.limit(1l);

            List<SurveyAnswer> surveyAnswerList = this.dao.query(queryBuilder.prepare());
            if(surveyAnswerList.size() > 0){
                return surveyAnswerList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
