/*
 * Groups the app's API plumbing: token storage in an obscured SharedPreferences file, flattening
 * of nested maps into bracketed form parameters, a connectivity check, and construction of OAuth2
 * clients. Clients are built from the current user's credentials and the app's private client id,
 * secret and API url. Tokens live either under the single legacy key PREFERENCES_TOKEN or per
 * service under NEXT_APP_TOKEN_ plus the service name. Failures are thrown as ApiException,
 * through Lombok's SneakyThrows where the method declares nothing.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.content.ObscuredSharedPreferences;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiManager {

    public static final String PREFERENCES_TOKEN = "TOKEN";
    public static final String TOKEN_PREFERENCES = "com.valreren.app.api.manager.API_MANAGER";
    public static final String NEXT_APP_TOKEN_PREFIX = "NEXT_APP_TOKEN_";
    Context context;
    /**
     * Wraps the private TOKEN_PREFERENCES file; all token reads and writes go through this
     * wrapper.
     */
    SharedPreferences preferences = null;
    /**
     * The last client built by getClient; each call replaces it.
     */
    OAuth2Client client = null;

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    public ApiManager(Context context){
        this.context = context;
        final SharedPreferences prefs = context.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE);
        this.preferences = new ObscuredSharedPreferences(context, prefs);
    }

    public boolean isAppEventSyncLogged() {
        return this.valrerenContext.getCurrentAppEvent().synLogged;
    }

    public boolean isUserLogged() {
        User user = ValrerenContext.getInstance().getUserManager().getUser();
        return user.getLogged();
    }

    /**
     * Each value that isn't a HashMap becomes a pair named prefix[key] with its string form, and
     * null becomes an empty string. A nested HashMap extends the prefix with [key] and recurses.
     * For example, prefix user with {address={city=X}, age=3} yields user[address][city]=X and
     * user[age]=3.
     */
    private void getInnerValuePairs(List<NameValuePair> pairs, String keyPrefix, HashMap<String, Object> hash){
        for (Map.Entry<String, Object> entry : hash.entrySet()) {
            if(!(entry.getValue() instanceof HashMap)){
                String fullKey = entry.getKey();
                String value = entry.getValue() != null ? String.valueOf(entry.getValue()) : "";
                pairs.add(new BasicNameValuePair(String.format("%s[%s]", keyPrefix, fullKey), value));
            }else{
                this.getInnerValuePairs(pairs,
                        String.format("%s[%s]", keyPrefix, entry.getKey()),
                        (HashMap<String, Object>) entry.getValue());
            }
        }
    }

    /**
     * The capacity only covers the top-level entries; the list grows when nested maps add more
     * pairs.
     */
    public List<NameValuePair> getValuePairs(String keyPrefix, HashMap<String, Object> hash) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(hash.size());
        this.getInnerValuePairs(pairs, keyPrefix, hash);
        return pairs;
    }

    public void _saveToken(String service, Token token) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(NEXT_APP_TOKEN_PREFIX + service, token.serialize());
        editor.apply();
    }

    /**
     * Returns null when nothing is stored for the service; otherwise it rebuilds the Token with
     * Token.create.
     */
    public Token _getToken(String service) {
        String serializedToken = this.preferences.getString(NEXT_APP_TOKEN_PREFIX + service, null);
        if (serializedToken == null)
            return null;

        Token token = Token.create(serializedToken);
        return token;
    }

    @Deprecated
    @SneakyThrows
    public void saveToken(Token token) {
        SharedPreferences.Editor editor = this.preferences.edit();
        // A null token throws before anything is written, leaving the editor unused.
        if (token == null){
            throw new ApiException("No existen credenciales");
        }

        editor.putString(PREFERENCES_TOKEN, token.serialize());
        editor.apply();
    }

    @Deprecated
    public Token getToken() {
        String serializedToken = this.getPreferencesToken();
        if (serializedToken == null)
            return null;

        Token token = Token.create(serializedToken);
        return token;
    }

    public String getPreferencesToken(){
        return this.preferences.getString(PREFERENCES_TOKEN,null);
    }

    /**
     * Touches only the legacy key; per-service tokens from _saveToken remain.
     */
    public void deleteToken(){
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(PREFERENCES_TOKEN, null);
        editor.apply();
    }

    @SneakyThrows
    public void checkConnection () {
        ConnectivityManager connec =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connec.getActiveNetworkInfo();
        // Throws when there is no active network, or when that network is not connected or not
        // available.
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            throw new ApiException("no hay conexi\u00f3n a internet");
        }
    }

    /**
     * The stored username and password are used only for a logged-in user; otherwise the
     * credentials are null. The global password is passed as tokenKey in both cases.
     */
    public OAuth2Client getClient(){
        User user = ValrerenContext.getInstance().getUserManager().getUser();
        if(this.valrerenContext.getApiManager().isUserLogged()) {
            return this.getClient(user.getUsername(),
                    user.getPassword(),
                    user.getGlobalPassword());
        }else{
            return this.getClient(null, null, user.getGlobalPassword());
        }
    }

    public OAuth2Client getClient(String username, String password, String tokenKey) {
        this.client = new OAuth2Client(username,
                password,
                this.valrerenContext.getPrivateAppConfig().getClientId(),
                this.valrerenContext.getPrivateAppConfig().getClientSecret(),
                this.valrerenContext.getAppPref().getApiUrl(),
                tokenKey);
        return this.client;
    }
}
