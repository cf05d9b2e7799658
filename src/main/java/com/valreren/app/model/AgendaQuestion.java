package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;

/**
 * A question sent to the speakers of an agenda item.
 */
public class AgendaQuestion {

    public String id;

    public String agendaId;

    public String body;

    /**
     * Name the asker gave (or the logged attendee's).
     */
    public String fullname;

    public Integer votes;

    public void parseFromLinkedTreeMap(LinkedTreeMap object) {
        this.id = (String) BaseParser.getValue(object, "id");
        this.agendaId = (String) BaseParser.getValue(object, "agenda_id");
        this.body = (String) BaseParser.getValue(object, "body");
        this.fullname = (String) BaseParser.getValue(object, "fullname");
        this.votes = BaseParser.getIntValue(object, "votes");
    }
}
