/*
 * Gson data holder for an app section with id, type, name, icon, position and tags. It also holds
 * a free-form data payload and visibility flags.
 */
package com.valreren.app.parser.gson.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Section {

    public String id;
    public String type;
    public String name;
    /**
     * "public" is a Java keyword, so the annotation binds that JSON key to isPublic.
     */
    @SerializedName("public")
    public Boolean isPublic;
    public String icon;
    public Integer position;
    public ArrayList<String> tags;
    public Object data;
    @SerializedName("show_detail")
    public Boolean showDetail;

}
