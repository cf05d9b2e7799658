package com.valreren.app.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey from the api
 */
@DatabaseTable
public class Survey implements IdInterface, SearchableInterface {

    public static final String KEY_NAME = "name";

    @DatabaseField(columnName = "_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String end_message;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    @DatabaseField
    public String agenda;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String questions;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String _search;

    /**
     * Cache of the parsed questions, but getQuestionsList rebuilds it on every call.
     */
    ArrayList<Question> questionsList;

    /**
     * Represents a question, could be an implementation on Type 1 question
     * (choose the number from a range of numbers, options) or Type 2 (can
     * select multiple values or just only one), or Type 3 (free Text)
     */
    public abstract class Question {
        final static public int TYPE_1 = 1;
        final static public int TYPE_2 = 2;
        final static public int TYPE_3 = 3;
        String id;
        int type;
        String title;
        boolean required;
        int position;
        Context context;

        protected Question (Context context) {
            this.context = context;
        }

        public String getId() {
            return id;
        }

        public String getTitle () {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isRequired () {
            return required;
        }

        abstract public Object getWidgetValue(Object realValue);
        abstract public Object getRealValue(Object widgetValue);
        /**
         * Validate the question
         * @return null if there are not errors or error with a message with the errors
         */
        abstract public Error validate(Object value, Integer questionPosition);
        /**
         * The shared fields must all be present, or getString and getInt throw JSONException, and
         * customPopulate is then never run. The subclass fields are read last.
         */
        public void populate(JSONObject object) throws JSONException {
            this.id = object.getString("id");
            this.type = object.getInt("type");
            this.title = object.getString("title");
            this.position = object.getInt("position");
            this.required = object.getBoolean("required");
            this.customPopulate(object);
        }

        /**
         * Populate de fields that he need to know from child classes
         * @param object
         * @throws JSONException
         */
        abstract protected void customPopulate(JSONObject object) throws JSONException;
    }

    /**
     * Represents Type 1 question, a value chosen in the range [rangeFrom..rangeTo].
     * A widget value of 0 means no value selected
     */
    public class QuestionType1 extends Question {
        int rangeFrom;
        int rangeTo;
        boolean show_stars;

        protected QuestionType1(Context context) {
            super(context);
        }

        /**
         * Converts the local values (from widget, who's incremental and starts with 0)
         * to the physical data that the API need
         * @param widgetValue
         * @return physical value
         */
        public Integer getRealValue(Integer widgetValue) {
            if (widgetValue == 0) {
                return null;
            }
            return widgetValue + rangeFrom - 1;
        }

        /**
         * Gives rangeTo-rangeFrom+1 labels, and an empty list if rangeFrom > rangeTo.
         */
        public ArrayList<String> getValues() {
            ArrayList<String> values = new ArrayList<>();
            for (int a = rangeFrom; a <= rangeTo; a ++) {
                values.add(String.valueOf(a));
            }
            return values;
        }
        /**
         * Converts the physical data (from the api) to the widget values
         * @param realValue
         * @return widget value
         */
        public Integer getWidgetValue(Integer realValue) {
            return realValue - rangeFrom + 1;
        }

        /**
         * @return right range to generate the values of the widget
         */
        public int rangeTo() {
            return rangeTo;
        }

        /**
         * @return whether the question is shown as stars
         */
        public boolean showStars() {
            return show_stars;
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public Error validate(Object widgetValue, Integer questionPosition) {
            Integer integerValue = (Integer) widgetValue;
            if (required && (integerValue == null || integerValue == 0)) {
                return new Error(title, String.format(context.getString(R.string.survey_invalid_question),
                        questionPosition + 1), questionPosition);
            }
            return null;
        }

        @Override
        protected void customPopulate(JSONObject object) throws JSONException {
            rangeFrom = object.getInt("range_from");
            rangeTo = object.getInt("range_to");
            // show_stars is optional: a missing key or a JSON null reads as false.
            show_stars = !object.isNull("show_stars") && object.getBoolean("show_stars");
        }

        /**
         * This Object overload returns null. The typed Integer overloads above are the working
         * ones.
         */
        @Override
        public Object getRealValue(Object value) {
            return null;
        }

        @Override
        public Object getWidgetValue(Object realValue) {
            return null;
        }
    }

    /**
     * Represents Type 2 questions, a question with a lists of ids and titles to
     * select one or more values, you have allowMultiplevalues, to known if you
     * can select multiple values (checked) or just one (radiobuttons)
     */
    public class QuestionType2 extends Question {
        Boolean allowMultiplesValues;
        ArrayList<Value> values;

        protected QuestionType2(Context context) {
            super(context);
        }
        /**
         * Represents one value of the question
         */
        public class Value {
            public String id;
            public String title;
        }

        public Boolean getAllowMultiplesValues() {
            return allowMultiplesValues;
        }

        public ArrayList<Value> getValues () {
            return values;
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public Error validate(Object widgetValue, Integer questionPosition) {
            HashMap<String, Boolean> hash = (HashMap) widgetValue;

            if (required) {
                int count = 0;

                if (hash == null) {
                    return new Error(title, String.format(context.getString(R.string.survey_invalid_question),
                            questionPosition + 1), questionPosition);
                } else {
                    Iterator it = hash.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        String k = (String) pairs.getKey();
                        Boolean v = (Boolean) pairs.getValue();
                        if (v) {
                            count++;
                        }
                    }
                }
                if (count == 0) {
                    return new Error(title, context.getString(R.string.survey_invalid), questionPosition);
                }
            }
            return null;
        }

        @Override
        protected void customPopulate(JSONObject object) throws JSONException {
            allowMultiplesValues = object.getBoolean("allows_multiple_values");

            // "values" is read as a string and then parsed, so it may be sent as a JSON array or
            // as its text. Each entry needs both id and title.
            JSONArray valuesAux = new JSONArray(object.getString("values"));
            values = new ArrayList<>();
            for (int a=0; a<valuesAux.length(); a++) {
                Value newValue = new Value();
                newValue.id = valuesAux.getJSONObject(a).getString("id");
                newValue.title = valuesAux.getJSONObject(a).getString("title");
                values.add(newValue);
            }
        }

        @Override
        public Object getRealValue(Object value) {
            return null;
        }

        @Override
        public Object getWidgetValue(Object realValue) {
            return null;
        }
    }

    /**
     * Represents one abstract question type Type 3, a free text question type
     */
    public class QuestionType3 extends Question {
        Integer maxLength;

        protected QuestionType3(Context context) {
            super(context);
        }

        public Integer getMaxLength () {
            return maxLength;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public Error validate(Object value, Integer questionPosition) {
            String strValue = (String) value;
            if (required && (strValue == null || strValue.length() == 0)) {
                return new Error(title, String.format(context.getString(R.string.survey_invalid_question),
                        questionPosition + 1), questionPosition);
            }
            // The length check also applies to optional answers. maxLength is set by
            // customPopulate and must not be null here.
            if (strValue != null && strValue.length() > maxLength) {
                return new Error(title, context.getString(R.string.survey_invalid_question_max_length),
                        questionPosition);
            }
            return null;
        }

        @Override
        protected void customPopulate(JSONObject object) throws JSONException {
            maxLength = object.getInt("max_length");
        }

        @Override
        public Object getRealValue(Object value) {
            return null;
        }

        @Override
        public Object getWidgetValue(Object realValue) {
            return null;
        }
    }

    /**
     * question_id holds the position of the question in the list, not its id.
     */
    public class Error {
        public String title;
        public Integer question_id;
        public String message;

        public Error(String title, String message, Integer question_id) {
            this.title = title;
            this.question_id = question_id;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Checks if the survey belongs to an AgendaItem
     * @param agendaId id of the agenda item to check
     * @return true if the survey belongs to the agenda item
     */
    public boolean inAgenda(String agendaId) {
        // Throws if agendaId is null. A survey with no agenda never matches.
        return agendaId.equals(getAgendaId());
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.description);
    }

    /**
     * Extract the agendaitem_id from the json string in Agenda
     * @return String id, null if it didn't have agenda information
     */
    public String getAgendaId () {
        String _ret = null;
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(this.agenda, Map.class);
        if(map != null) {
            _ret = (String) map.get("id");
        }
        return _ret;
    }


    public ArrayList<Question> getQuestionsList() {
        // Parses again on every call with the application context, so repeated calls produce new
        // Question objects.
        this.questionsList = populate(ValrerenContext.getInstance().getContext(), this.questions);
        return this.questionsList;
    }


     /**
     * Populate a list of questions, parsing json question by question according
     * to their type of question.
     * @param context
     * @param questions
     * @return the list of questions
     */
    private ArrayList<Question> populate(Context context, String questions) {
        // Questions with an unknown type are skipped. Any JSON error stops the parsing, and the
        // questions parsed so far are returned, so the list can be partial or empty.
        ArrayList<Question> questionsReturn = new ArrayList<>();
        Question newQuestion;
        try {
            JSONArray array = new JSONArray(questions);
            for (int a = 0; a < array.length(); a++) {
                newQuestion = null;
                JSONObject object = array.getJSONObject(a);
                switch(object.getInt("type")) {
                    case Question.TYPE_1:
                        newQuestion = new QuestionType1(context);
                        break;
                    case Question.TYPE_2:
                        newQuestion = new QuestionType2(context);
                        break;
                    case Question.TYPE_3:
                        newQuestion = new QuestionType3(context);
                        break;
                }
                if (newQuestion != null) {
                    newQuestion.populate(object);
                    questionsReturn.add(newQuestion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionsReturn;
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> object, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(object, "id");
        this.name = (String) BaseParser.getValue(object, "name");
        this.description = (String) BaseParser.getValue(object, "description");
        this.end_message = (String) BaseParser.getValue(object, "end_message");
        this.dateFrom = BaseParser.getDateValue(object, "date_from");
        this.dateTo = BaseParser.getDateValue(object, "date_to");
        this.agenda = BaseParser.getValueJson(object, "agenda");
        this.position = BaseParser.getIntValue(object, "position");
        this.questions = BaseParser.getValueJson(object, "questions");
        // appEvent must not be null here, unlike Speaker's parser.
        this.appEventId = appEvent.id;
    }

    public void parseFromParse(com.valreren.app.parser.gson.data.Survey item, String appEventId) {
        this.id = item.id;
        this.name = item.name;
        this.description = item.description;
        this.end_message = item.end_message;
        // The API dates are in seconds. For example, 1000 s becomes 1,000,000 ms. Null dates
        // throw.
        this.dateFrom = new Date(item.date_from.longValue() * 1000L);
        this.dateTo = new Date(item.date_to.longValue() * 1000L);
        // The agenda is stored only when it is a JSON object, and anything else becomes null,
        // which getAgendaId treats as no agenda.
        this.agenda = item.agenda instanceof JsonObject ? item.agenda.toString() : null;
        this.position = item.position;
        this.questions = item.questions.toString();
        this.appEventId = appEventId;
    }

}
