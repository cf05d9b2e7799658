package com.valreren.app.activity;

import com.valreren.app.activity.base.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page of a challenge section, whose url comes in the section's data.
 */
public class ChallengeActivity extends WebActivity {

    @Override
    protected String getUrl() {
        try {
            return new JSONObject(section.data).getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
