/*
 * Holds client identifiers, secrets and keys for services the app uses, filled through setters or
 * by Gson when an AppPreferences Config is parsed, since it is the type of Config.privateConfig.
 * The fields have package access and no annotations, so Gson matches JSON keys to the exact field
 * names, such as CLIENT_ID and valrerenAccessApiKey. Each getter and setter reads or replaces one
 * field; a field never set stays null.
 */
package com.valreren.app.application.config;

public class PrivateAppConfig {
    /**
     * Field names are the JSON keys, so renaming a field changes the form that AppPreferences.save
     * stores.
     */
    String CLIENT_ID;
    String CLIENT_SECRET;
    String APP_NAME;
    String GCM_SENDER_ID;
    String FLURRY_API_KEY;
    String valrerenAccessApiKey;
    String valrerenAccessApiSecret;
    String LINKEDIN_CLIENT_ID;
    String LINKEDIN_CLIENT_SECRET;


    public String getClientSecret() {
        return CLIENT_SECRET;
    }

    public String getClientId() {
        return CLIENT_ID;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public String getGcmSenderId() {
        return GCM_SENDER_ID;
    }

    public String getFlurryApiKey() {
        return FLURRY_API_KEY;
    }

    public String getValrerenAccessApiKey() {
        return valrerenAccessApiKey;
    }

    public String getValrerenAccessApiSecret() {
        return valrerenAccessApiSecret;
    }

    public String getLinkedinClientId() {
        return LINKEDIN_CLIENT_ID;
    }

    public String getLinkedinClientSecret() {
        return LINKEDIN_CLIENT_SECRET;
    }

    public void setCLIENT_ID(String CLIENT_ID) {
        this.CLIENT_ID = CLIENT_ID;
    }

    public void setCLIENT_SECRET(String CLIENT_SECRET) {
        this.CLIENT_SECRET = CLIENT_SECRET;
    }

    public void setAPP_NAME(String APP_NAME) {
        this.APP_NAME = APP_NAME;
    }

    public void setGCM_SENDER_ID(String GCM_SENDER_ID) {
        this.GCM_SENDER_ID = GCM_SENDER_ID;
    }

    public void setFLURRY_API_KEY(String FLURRY_API_KEY) {
        this.FLURRY_API_KEY = FLURRY_API_KEY;
    }

    public void setValrerenAccessApiKey(String valrerenAccessApiKey) {
        this.valrerenAccessApiKey = valrerenAccessApiKey;
    }

    public void setValrerenAccessApiSecret(String valrerenAccessApiSecret) {
        this.valrerenAccessApiSecret = valrerenAccessApiSecret;
    }

    public void setLINKEDIN_CLIENT_ID(String LINKEDIN_CLIENT_ID) {
        this.LINKEDIN_CLIENT_ID = LINKEDIN_CLIENT_ID;
    }

    public void setLINKEDIN_CLIENT_SECRET(String LINKEDIN_CLIENT_SECRET) {
        this.LINKEDIN_CLIENT_SECRET = LINKEDIN_CLIENT_SECRET;
    }
}
