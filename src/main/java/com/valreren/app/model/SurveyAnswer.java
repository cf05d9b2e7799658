package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A locally stored survey answer. sent marks whether it has been delivered, and surveyValues holds
 * the answers as text.
 */
@DatabaseTable
public class SurveyAnswer {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String surveyId;

    @DatabaseField
    public String surveyValues;

    @DatabaseField
    public Boolean sent;

}
