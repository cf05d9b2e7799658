/*
 * Counts message threads whose isRead column is false, giving the number of unread threads.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.MessageThread;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class MessageThreadRepository extends BaseRepository {

    private static final String KEY_IS_READ = "isRead";

    public MessageThreadRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, MessageThread.class);
    }


    /**
     * Returns 0 when the count query fails, because count starts at 0 and the exception is only
     * logged; the long count is cast to int.
     */
    public int getMessagesNotReadNb() {
        long count = 0;

        // Not read threads
        QueryBuilder<MessageThread, ?> queryBuilder = this.dao.queryBuilder();
        Where where = queryBuilder.where();
        try {
            queryBuilder.setWhere(where.eq(KEY_IS_READ, false));
            count = queryBuilder.countOf();

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return (int) count;
    }
}
