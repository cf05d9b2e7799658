/*
 * Stores read-state rows for notifications, keyed by the notificationId column, and answers
 * whether a given notification has been read. create inserts a row only when none exists yet for
 * that notification id, so this path keeps at most one status row per notification.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class NotificationStatusRepository extends BaseRepository {

    private static final String KEY_NOTIFICATION_ID = "notificationId";

    public NotificationStatusRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, NotificationStatus.class);
    }


    @Override
    public int create(Object object) {
        NotificationStatus mNotificationStatus = (NotificationStatus) object;
        // Returns 0 without inserting when a status row for this notification already exists.
        if(this.findOneByNotificationId(mNotificationStatus.notificationId) == null){
            return super.create(object);
        }

        return 0;
    }

    /**
     * Returns the first matching row as an Object, or null when none exists or the query fails.
     */
    public Object findOneByNotificationId(String notificationId) {

        try {
            QueryBuilder<NotificationStatus, String> queryBuilder = this.dao.queryBuilder();
            queryBuilder.setWhere(queryBuilder.where().eq(KEY_NOTIFICATION_ID, notificationId));
            queryBuilder.limit(1l);
            List<NotificationStatus> notificationStatuslist = this.dao.query(queryBuilder.prepare());

            if (notificationStatuslist.size() > 0) {
                return notificationStatuslist.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only when a row for this notification has read set to true; a missing row and a failed
     * query both give false.
     */
    public boolean isRead(String notificationId){
        QueryBuilder<NotificationStatus, String> queryBuilder = this.dao.queryBuilder();
        Where<NotificationStatus, String> where = queryBuilder.where();

        try {
            queryBuilder.setWhere(where
                    .eq(KEY_NOTIFICATION_ID, notificationId)
                    .and()
                    .eq("read", true)
            );
            if (queryBuilder.countOf() > 0) {
                return true;
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return false;
    }
}
