/*
 * Persisted message thread header, filled from a server map. Creator and recipient are kept as
 * JSON text, and the recipient is decoded into an Attendee the first time it is requested.
 * Messages are collected in memory through addMessage and are not stored with the thread.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;

@DatabaseTable
public class MessageThread {
    /**
     * The app supplies the server id as the primary key; it is not generated.
     */
    @DatabaseField(columnName = "_id", id = true)
    public String id;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date createdAt;

    @DatabaseField
    public String createdBy;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date lastMessageDate;

    /**
     * parseFromLinkedTreeMap does not set this field, so it keeps any earlier value.
     */
    @DatabaseField
    public String lastMessage;

    @DatabaseField
    public Integer length;

    @DatabaseField
    public String subject;

    @DatabaseField
    public Boolean isRead;

    @DatabaseField
    public String recipient;

    //parsed fields
    Attendee createdByObject;
    /**
     * Starts empty; addMessage appends without checking for duplicates, and getMessages returns
     * this same list.
     */
    ArrayList<Message> messages = new ArrayList<>();
    Attendee recipientObject;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> where) {
        id = (String) BaseParser.getValue(where, "id");
        createdAt = BaseParser.getDateValue(where, "created_at");
        createdBy = BaseParser.getValueJson(where, "created_by");
        lastMessageDate = BaseParser.getDateValue(where, "last_message_date");
        length = BaseParser.getIntValue(where, "length");
        subject = (String) BaseParser.getValue(where, "subject");
        isRead = (Boolean) BaseParser.getValue(where, "is_read");
        recipient = BaseParser.getValueJson(where, "recipient");
    }

    public void addMessage(Message m) {
        messages.add(m);
    }

    public Attendee getRecipientObject() {
        // Decoded once and cached; relies on Gson turning a JSON object into a LinkedTreeMap.
        if (recipientObject == null) {
            Gson gson = new Gson();
            recipientObject = new Attendee();
            java.util.Map<String, String> recipientFromJson =
                    gson.fromJson(recipient, java.util.Map.class);
            recipientObject.parseFromLinkedTreeMap((LinkedTreeMap) recipientFromJson);
        }
        return recipientObject;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }
}
