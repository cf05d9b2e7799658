/*
 * Gson data holder for a survey. Questions stay a raw JsonArray and agenda a raw JsonElement, so
 * the code that reads them decides their shape.
 */
package com.valreren.app.parser.gson.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class Survey {

    public String id;
    public Long date_from;
    public Long date_to;
    public String name;
    public String description;
    public String end_message;
    public JsonArray questions;
    public Integer position;

    public JsonElement agenda;

}
