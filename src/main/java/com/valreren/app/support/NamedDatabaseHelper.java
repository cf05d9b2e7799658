/*
 * ORMLite open helper, kept per database name in a static map. getInstance returns the cached
 * helper and builds a new one when none exists or the cached one reports closed. Helpers use
 * schema version 44 and the table config from the raw ormlite_config resource. They offer two
 * queries: one document file by id, and the ids of notifications marked read.
 */
package com.valreren.app.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valreren.app.R;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.next.documents.DocumentFile;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NamedDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static HashMap<String, NamedDatabaseHelper> instances = new HashMap<>();

    public static synchronized NamedDatabaseHelper getInstance(Context context, String databaseName) {
        if (!instances.containsKey(databaseName) || !instances.get(databaseName).isOpen()) {
            // Built on the application context, so the cached helper does not keep the caller's
            // activity alive.
            instances.put(databaseName, new NamedDatabaseHelper(context.getApplicationContext(), databaseName));
        }

        return instances.get(databaseName);
    }

    private NamedDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 44, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // will be called first time when database file will be created
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // will be called when you need to modify tables inside database
    }

    public DocumentFile getDocumentFile(String documentId) throws SQLException {
        Dao<DocumentFile,String> dao = getDao(DocumentFile.class);
        // queryForFirst yields null when no row has this id.
        return dao.queryBuilder().where().eq("id", documentId).queryForFirst();
    }

    public ArrayList<String> getReadNotificationIds() throws SQLException {
        Dao<NotificationStatus,String> dao = getDao(NotificationStatus.class);
        List<NotificationStatus> statuses = dao.queryBuilder().where().eq("read", true).query();

        ArrayList<String> ids = new ArrayList<>();

        for (NotificationStatus status : statuses) {
            // Order follows the query result; an empty table gives an empty list.
            ids.add(status.notificationId);
        }

        return ids;
    }
}
