/*
 * Static helpers that save, delete and look up Note rows. Each call builds a fresh Note dao from
 * the connection source of the database helper that ValrerenContext holds at that moment, so notes
 * go to whichever database is open at call time. Every SQLException passes up to the caller.
 */
package com.valreren.app.repository;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Note;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class NoteRepository {

    public static void createOrUpdate(Context ctx, Note note) throws SQLException {
        getNoteDao(ctx).createOrUpdate(note);
    }

    public static void deleteNote(Context ctx, Note note) throws SQLException {
        Dao<Note, String> dao = getNoteDao(ctx);
        dao.delete(note);
    }

    /**
     * Returns the first note that matches both the user and the entity, or null when none match;
     * if several match, the database's row order decides which comes first.
     */
    public static Note findFirstNote(Context ctx, String userId, String entityId) throws SQLException {
        Dao<Note, String> dao = getNoteDao(ctx);

        List<Note> results = dao.queryBuilder().where().eq("user_id", userId).and().eq("entity_id", entityId).query();
        if (results.size() > 0) return results.get(0);
        return null;
    }

    public static Note findNoteById(Context ctx, String note_id) throws SQLException {
        return getNoteDao(ctx).queryForId(note_id);
    }

    private static Dao<Note, String> getNoteDao(Context ctx) throws SQLException {
        // Uses the open app's helper, which its DatabaseManager holds and gives back on an app change.
        ConnectionSource connection = ValrerenContext.getInstance().getDatabaseManager().getHelper().getConnectionSource();
        return DaoManager.createDao(connection, com.valreren.app.model.Note.class);
    }
}
