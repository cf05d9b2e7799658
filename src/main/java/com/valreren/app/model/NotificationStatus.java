/*
 * Persisted read flag for one notification within an event, stored under a generated key; the
 * field constants name the columns for queries.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NotificationStatus {

    public static final String FIELD_NOTIFICATION_ID = "notificationId";
    public static final String FIELD_READ = "read";

    @DatabaseField(generatedId = true, columnName = "_id")
    public int id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String notificationId;

    @DatabaseField
    public Boolean read;

}
