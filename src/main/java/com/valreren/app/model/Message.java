/*
 * Persisted message belonging to a thread, filled either from a server map or from a database
 * Cursor. The sender is stored as JSON text and turned into an Attendee only when getSenderObject
 * is first called.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Message {
    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer id;

    @DatabaseField
    public String sender;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date createdAt;

    @DatabaseField
    public String body;

    @DatabaseField
    public Boolean isRead;

    @DatabaseField
    public String messageThreadId;

    //parsed fields
    Attendee senderObject;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> where, String messageThreadId) {
        // The thread id comes from the caller, not from the map.
        this.messageThreadId = messageThreadId;
        this.sender = BaseParser.getValueJson(where, "sender");
        this.createdAt = BaseParser.getDateValue(where, "created_at");
        this.body = (String) BaseParser.getValue(where, "body");
        this.isRead = (Boolean) BaseParser.getValue(where, "is_read");
    }

    public void parseFromCursor(Cursor cursor) {
        // Reads columns by field name (createdAt, isRead), not by the server's keys; id and
        // messageThreadId are left unset.
        sender = BaseParser.getValueJson(cursor, "sender");
        createdAt = BaseParser.getDateValue(cursor, "createdAt");
        body = BaseParser.getString(cursor, "body");
        isRead = BaseParser.getBoolean(cursor, "isRead");
    }

    //functions
    public Attendee getSenderObject() {
        // Built once and then cached, so later changes to sender are not reflected; the cast
        // relies on Gson decoding a JSON object into a LinkedTreeMap.
        if (senderObject == null) {
            Gson gson = new Gson();
            senderObject = new Attendee();
            java.util.Map<String, String> senderFromJson =
                    gson.fromJson(sender, java.util.Map.class);

            senderObject.parseFromLinkedTreeMap((LinkedTreeMap) senderFromJson);
        }
        return senderObject;
    }
}
