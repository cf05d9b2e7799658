/*
 * Non-persisted pair of icon and URL for a social network, built in bulk from a JSON array by
 * populateSocialNets.
 */
package com.valreren.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialNet {
    public final static String TYPE_FACEBOOK = "facebook";
    public final static String TYPE_INSTAGRAM = "instagram";
    public final static String TYPE_TWITTER = "twitter";
    public final static String TYPE_LINKEDIN = "linkedin";
    public final static String TYPE_YOUTUBE = "youtube";
    public final static String TYPE_OTHER = "other";

    public String icon;
    public String url;


    /**
     * Populate social nets into an array.
     */
    public static ArrayList<SocialNet> populateSocialNets(String json) {
        // Never returns null; on failure it returns the entries parsed so far, so if the second of
        // three objects lacks "url", only the first is kept.
        ArrayList<SocialNet> nets = new ArrayList<>();
        try {
            JSONArray netsArray = new JSONArray(json);
            for (int i = 0; i < netsArray.length(); i++) {
                SocialNet net = new SocialNet();
                JSONObject netJson = netsArray.getJSONObject(i);
                // Both keys are required; getString throws for a missing one.
                net.icon = netJson.getString("icon");
                net.url = netJson.getString("url");
                nets.add(net);
            }
        } catch (JSONException | NullPointerException ex) {
            ex.printStackTrace();
        }
        return nets;
    }
}
