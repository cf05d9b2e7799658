/*
 * Deletes and reads Message rows by their messageThreadId column, using the dao inherited from the
 * base repository. Each method builds a where clause on that column and runs it. On SQLException
 * it prints the stack trace and returns null, so callers must read null as a failure, not as zero
 * rows or an empty list. getAllByThreadIdCursor returns a raw Android Cursor sorted by createdAt
 * instead of mapped objects.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Message;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageRepository extends BaseRepository {

    public MessageRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Message.class);
    }

    /**
     * Returns the number of rows the delete removed, e.g. 3 when the thread held three messages,
     * or 0 when none matched.
     */
    public Integer deleteByThreadId(String threadId){
        try {
            DeleteBuilder<Message, ?> deleteBuilder = this.dao.deleteBuilder();
            Where where = deleteBuilder.where().eq("messageThreadId", threadId);
            deleteBuilder.setWhere(where);

            return this.dao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every message whose thread id is not in threadsIds, so only messages of the listed
     * threads remain, and returns how many rows were deleted.
     */
    public Integer deleteNotInThreadsIds(ArrayList<String> threadsIds) {
        try {
            DeleteBuilder<Message, ?> deleteBuilder = this.dao.deleteBuilder();
            Where where = deleteBuilder.where().notIn("messageThreadId", threadsIds);
            deleteBuilder.setWhere(where);

            return this.dao.delete(deleteBuilder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get all Entity by Thread ID
     * @param threadId
     * @return
     */
    public List getAllByThreadId(String threadId) {
        try {
            QueryBuilder<Message, ?> queryBuilder = this.dao.queryBuilder();

            Where where = queryBuilder.where().eq("messageThreadId", threadId);
            queryBuilder.setWhere(where);

            return this.dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unwraps the Android SQLite cursor beneath ORMLite's iterator so the caller reads rows
     * directly; the cast holds only while the dao runs on the Android connection source.
     */
    public Cursor getAllByThreadIdCursor(String threadId){
        try {
            QueryBuilder<Message, ?> queryBuilder = this.dao
                    .queryBuilder();

            Where where = queryBuilder.where().eq("messageThreadId", threadId);
            queryBuilder.setWhere(where);

            // Order by Created at ASC order
            queryBuilder.orderBy("createdAt", true);

            // Cursor
            DatabaseResults rawResultITs = this.dao.iterator(queryBuilder.prepare())
                    .getRawResults();
            Cursor Cursor = ((AndroidDatabaseResults) rawResultITs).getRawCursor();

            return Cursor;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
