/*
 * Gson data holder for one match item with id, name, position and update time; the no-argument
 * constructor lets it be created empty.
 */
package com.valreren.app.parser.gson.data;

public class MatchItem {

    public String id;
    public String name;
    public Integer position;
    public Long updated_at;

    public MatchItem() {
        super();
    }
}
