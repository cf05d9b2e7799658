/*
 * Logs a user into the connector service with a username and password, using two plain HTTP GET
 * calls instead of the browser redirect flow that the other interface methods describe. login()
 * first asks the generate_auth_cookie endpoint for the account, reads the numeric user id from the
 * JSON "user" object, then fetches that user's profile from the xprofile endpoint. It adds the id
 * to the profile map and returns the re-serialized JSON in ResponseLogin.response1. Every
 * redirect-flow method here returns null or false.
 */
package com.valreren.app.activity.otherservices;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ConnectorService implements OtherServiceActivity.OtherService{

        /**
         * Raw credentials kept from construction; login() URI-encodes them into the query string.
         */
        String username;
        String password;

        public ConnectorService (String username, String password){
            this.username = username;
            this.password = password;
        }

        @Override
        public String getLoginError() {
            return null;
        }

        @Override
        public String getLoginUrl() {
            return null;
        }

        @Override
        public String getAccessTokenUrl() {
            return null;
        }

        @Override
        public String getUserInfoUrl(String accessToken) {
            return null;
        }

        @Override
        public boolean isValidRedirectUrl(String url) {
            return false;
        }

        @Override
        public String parseRequestToken(String url) {
            return null;
        }

        /**
         * SneakyThrows lets IOException from execute() or toString() escape without a throws
         * clause. Result cases: null when the first body is not valid JSON or has no "user" key;
         * otherwise a ResponseLogin whose response1 is null if either call did not return HTTP
         * 200.
         */
        @SneakyThrows
        @Override
        public OtherServiceActivity.ResponseLogin login() {
            String urlStr = ValrerenContext.getInstance().getConfigString(ApiConst.CONNECTOR_URL, "https://connector.partner.example") + "/api/userplus/generate_auth_cookie?key=YOUR_CONNECTOR_API_KEY" + "&username=" + Uri.encode(username) +"&" + "password=" + Uri.encode(password);
            HttpGet get = new HttpGet(urlStr);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String finalResponse = null;

            HttpResponse response = httpClient.execute(get);

            if (response.getStatusLine().getStatusCode() == 200) {
                String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
                Gson gson = new Gson();

                Map content = null;
                try {
                    content = gson.fromJson(responseBody, Map.class);
                } catch(JsonSyntaxException e){
                    return null;
                }
                LinkedTreeMap ltm = (LinkedTreeMap) content.get("user");
                if (ltm == null) {
                    return null;
                }
                // Gson reads untyped JSON numbers as Double, so an id of 42 arrives as 42.0 and
                // intValue() turns it back into "42" for the second URL.
                Double idTest =  (Double) ltm.get("id");

                HttpGet get1 = new HttpGet(ValrerenContext.getInstance().getConfigString(ApiConst.CONNECTOR_URL, "https://connector.partner.example") + "/api/userplus/xprofile?key=YOUR_CONNECTOR_API_KEY" + "&user_id=" + String.valueOf(idTest.intValue()) + "&field=default");
                // The same client instance is reused for the profile request.
                HttpResponse response1 = httpClient.execute(get1);

                if (response1.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(response1.getEntity(), "UTF-8");
                    HashMap content1 = gson.fromJson(responseBody, HashMap.class);
                    // The id is stored as a string, overwriting any "id" key the profile response
                    // had, so callers get the user id alongside the profile fields.
                    content1.put("id", String.valueOf(idTest.intValue()));

                    finalResponse = gson.toJson(content1);
                }
            }


            // response2 is never set on this path, so it stays null.
            OtherServiceActivity.ResponseLogin responInfo = new OtherServiceActivity.ResponseLogin();
            responInfo.response1 = finalResponse;
            return responInfo;
        }

        @Override
        public String getType() {
            return OtherServiceActivity.TYPE_CONNECTOR;
        }


}
