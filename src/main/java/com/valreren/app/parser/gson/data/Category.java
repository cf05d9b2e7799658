/*
 * Gson data holder for a category: its id, title, an integer level and the Section it belongs to.
 */
package com.valreren.app.parser.gson.data;

public class Category {

    public Section section;
    public Integer level;
    public String id;
    public String title;

}
