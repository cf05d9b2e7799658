/*
 * Stores a communication row parsed from JSON, keeps only the id of the nested section, category
 * and file objects and stamps the row with the event's id. It implements Serializable, and all of
 * its fields are Strings or a Date.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Communication implements Serializable {

  /**
   * These strings match the field names, which ORMLite uses as its default column names.
   */
  public final static String FIELD_TITLE = "title";
  public final static String FIELD_SUBTITLE = "subtitle";
  public final static String FIELD_SECTION_ID = "section";
  public final static String FIELD_CATEGORY = "category";

  @DatabaseField(columnName = "_id")
  public String id;

  @DatabaseField
  public String title;

  @DatabaseField
  public String subtitle;

  @DatabaseField
  public String description;

  @DatabaseField
  public String section;

  @DatabaseField
  public String category;

  @DatabaseField
  public String file;

  @DatabaseField(dataType = DataType.DATE_LONG)
  public Date updatedAt;

  @DatabaseField
  public String appEventId;

  /**
   * file holds only the file's id, so this checks that an id was stored during parsing.
   */
  public boolean hasFile() {
    return file != null;
  }

  public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, AppEvent event) {
    this.id = (String) BaseParser.getValue(item, "id");
    this.title = (String) BaseParser.getValue(item, "title");
    this.subtitle = (String) BaseParser.getValue(item, "subtitle");
    this.description = (String) BaseParser.getValue(item, "description");
    this.section = (String) BaseParser.getValue(BaseParser.getValue(item, "section"), "id");
    this.category = (String) BaseParser.getValue(BaseParser.getValue(item, "category"), "id");

    // The file is optional; when it is absent, file stays null.
    Object fileObject = BaseParser.getValue(item, "file");
    if (fileObject != null) {
      this.file = (String) BaseParser.getValue(fileObject, "id");
    }

    this.updatedAt = BaseParser.getDateValue(item, "updated_at");
    this.appEventId = event.id;
  }


}
