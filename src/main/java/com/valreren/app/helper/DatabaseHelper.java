/*
 * Opens the active app's SQLite database through ORMLite, with table configs read from
 * R.raw.ormlite_config. On a fresh file, onCreate creates one table for each class in TABLES. On a
 * version change, onUpgrade drops all of them and calls onCreate, so every upgrade empties the
 * database. Both paths share the TABLES array, so a model class added there is created and rebuilt
 * alike.
 */
package com.valreren.app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Favourite;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Note;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.Video;
import com.valreren.app.next.documents.DocumentFile;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Helper of the active app's database (ValrerenContext.databaseName(), version 44), obtained
 * through OpenHelperManager. It creates every table, including the ones support.NamedDatabaseHelper
 * reads from the same file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
     * every listed table.
     */
    private static final int DATABASE_VERSION = 44;

    /**
     * A class left out of this array gets no table on create and is not dropped on upgrade.
     */
    private static final Class[] TABLES = {
            AgendaItem.class, App.class, AppEvent.class, Attendee.class, AttendeeEvent.class,
            Category.class, Communication.class, Document.class, DocumentFile.class, Exhibitor.class,
            Favourite.class, GenericItem.class, Map.class, MatchItem.class, Message.class,
            MessageThread.class, Note.class, Notification.class, NotificationStatus.class, Page.class,
            Section.class, SocialMedia.class, Speaker.class, Sponsor.class, Survey.class,
            SurveyAnswer.class, Tag.class, Tag2.class, Tag2AgendaItem.class, Tag2Document.class,
            Tag2Exhibitor.class, Tag2GenericItem.class, Tag2Map.class, Tag2Page.class,
            Tag2Section.class, Tag2Speaker.class, Tag2Video.class, TagAttendee.class, Video.class
    };

    public DatabaseHelper(Context context) {
        // The file name is read from ValrerenContext at construction, so the helper is bound to
        // whichever app is active then. The null factory selects the default cursor factory.
        super(context, ValrerenContext.getInstance().databaseName(), null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class table : TABLES) {
                // Because of createTableIfNotExists, running onCreate on a file that already holds
                // some of these tables does not fail.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // SQLException is checked and this override cannot declare it, so it is rethrown
            // unchecked and opening the database fails.
            throw new RuntimeException(e);
        }
    }

    /**
     * The content is downloaded again after an upgrade, so the tables are rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : TABLES) {
                // The true flag ignores errors, so a table missing from the old file does not stop
                // the remaining drops.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreates every table, empty, within the same upgrade.
        onCreate(database, connectionSource);
    }
}
