/*
 * Binds a response whose content is a list of Survey entries, alongside a status block with a
 * numeric code.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.Survey;

import java.util.ArrayList;

public class SurveyListParser {

    public class Status {
        public int code;
    }

    public ArrayList<Survey> content;
    public Status status;

}
