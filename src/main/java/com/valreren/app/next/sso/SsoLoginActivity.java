/*
 * Runs single sign-on login in a WebView. It opens the first SSO config's connect URL, waits for a
 * page under the verify URL, reads the auth_token cookie for the API host, exchanges it for an
 * OAuth token with TokenRequest and then loads the attendee profile with AttendeeProfileRequest.
 * Each step starts from the previous request's listener on the shared RequestManager queue. Only a
 * saved profile sets RESULT_OK and finishes the activity; a failed token request is just logged.
 */
package com.valreren.app.next.sso;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.android.volley.toolbox.HttpHeaderParser;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.ApiCommentsCheckUnreadTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.next.sso.response.SsoConfig;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynProfileParser;
import com.valreren.app.support.Logger;
import com.valreren.app.support.RequestManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoLoginActivity extends ValrerenDrawerActivity {

    /**
     * Always takes the first entry of sso_configs, so the active app's public config must contain
     * at least one; the connect and verify URLs both come from it.
     */
    private SsoConfig getSsoConfig() {
        return valrerenContext().getLocalPublicAppConfig(valrerenContext().appActive()).sso_configs.get(0);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.next_sso_sso_login_activity;
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login);
        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Clears every cookie before loading, so the auth_token read later is set by this login
        // and not left over from an earlier one.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        // Base API URL, used as the cookie host and as the prefix of both request URLs.
        String apiUrl = ValrerenContext.getInstance().getAppPref().getApiUrl();
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView.setWebViewClient(new WebViewClient() {

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         // Each finished page hides the spinner; it reappears only
                                         // while the token exchange runs.
                                         progressBar.setVisibility(View.INVISIBLE);
                                         // Prefix match: any URL starting with the verify URL,
                                         // including one with a query or extra path, starts the
                                         // exchange.
                                         if (url.startsWith(getVerifyUrl())) {
                                             progressBar.setVisibility(View.VISIBLE);
                                             String auth_token = extractCookie(apiUrl, "auth_token");
                                             Logger.logMessage("SSOTAG", "auth_token read from cookies");
                                             // The raw token response is parsed and handed
                                             // straight to the profile request, so the second call
                                             // runs only after the first succeeds.
                                             TokenRequest tokenRequest = new TokenRequest(apiUrl, auth_token, (s) -> {
                                                 Token token = parseToken(s);
                                                 if (token != null) {
                                                     fetchProfileAndLogin(apiUrl, token);
                                                 } else {
                                                     progressBar.setVisibility(View.INVISIBLE);
                                                     Logger.logMessage("SSOTAG", "ERROR");
                                                 }
                                             }, (e) -> {
                                                 if (e.networkResponse != null) {
                                                     try {
                                                         new String(e.networkResponse.data, HttpHeaderParser.parseCharset(e.networkResponse.headers));
                                                     } catch (UnsupportedEncodingException ex) {
                                                         ex.printStackTrace();
                                                     }
                                                 }
                                                 Logger.logMessage("SSOTAG", "ERROR");
                                             });
                                             RequestManager.getInstance(SsoLoginActivity.this).addToRequestQueue(tokenRequest);
                                         }

                                         super.onPageFinished(view, url);
                                     }
                                 }

        );
        webView.loadUrl(getConnectUrl());
    }

    private String getConnectUrl() {
        return getSsoConfig().getConnectUrl();
    }

    /**
     * Reads expires_in as an int plus token_type, refresh_token and access_token; a missing key or
     * bad JSON is caught and yields null.
     */
    private Token parseToken(String tokenStr) {
        Logger.logMessage("SSOTAG", "token response received");
        try {
            JSONObject json = new JSONObject(tokenStr);
            Token t = new Token(
                    ((Integer) json.get("expires_in")).longValue(),
                    (String) json.get("token_type"),
                    (String) json.get("refresh_token"),
                    (String) json.get("access_token")
            );
            return t;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits the cookie header on semicolons and returns the text after the first '=' of the first
     * entry containing tokenName, or null when none does. Example: in "a=1; auth_token=xyz" the
     * entry " auth_token=xyz" matches and "xyz" is returned.
     */
    public String extractCookie(String url, String tokenName) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            if (cookie.contains(tokenName)) {
                String[] splitCookie = cookie.split("=", 2);
                return splitCookie[1];
            }
        }
        return null;
    }

    private void fetchProfileAndLogin(String apiUrl, Token token) {
        AttendeeProfileRequest profileRequest = new AttendeeProfileRequest(apiUrl, token.getAccessToken(), (profile) -> {
            ValrerenContext valrerenContext = ValrerenContext.getInstance();
            ApiManager api = valrerenContext.getApiManager();
            UserManager accountHelper = valrerenContext.getUserManager();
            // The SSO token is saved for the active app first; whatever getToken then returns is
            // kept as realToken and saved back if a later step throws.
            api._saveToken(valrerenContext.appActive(), token);
            try {
                Token realToken = api.getToken();
                User user = accountHelper.getUser();
                try {
                    api.deleteToken();
                    api.saveToken(token);

                    SynProfileParser parser = new SynProfileParser(profile);
                    parser.parser();

                    // Marks the user logged in with a blank username and password, and clears the
                    // first-open-event state before attaching the parsed attendee.
                    user.setLogged(true);
                    user.setUsername("");
                    user.setPassword("");
                    user.clearFirstOpenEvent();
                    user.setAttendee(parser.getAttendee());

                    //after login, check for unread comments
                    if (valrerenContext.getCurrentAppEvent() != null) {
                        valrerenContext.getManagerTask().addTask(new ApiCommentsCheckUnreadTask(valrerenContext.getCurrentAppEvent(), valrerenContext.getLastCheckComments(), null));
                        valrerenContext.getManagerTask().launch();
                    }
                    // The user is saved before RESULT_OK is set and finish is called, so the
                    // caller finds the logged-in user on return.
                    accountHelper.saveUser(user);
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    // restore the previous token if the login could not be completed
                    api.saveToken(realToken);
                    throw e;
                }
            } catch (ApiException e) {
                Logger.logMessage("SSOTAG", "error");
            }
        }, (e) -> {
            findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
            Logger.logMessage("SSOTAG", "ERROR");
        });
        RequestManager.getInstance(this).addToRequestQueue(profileRequest);
    }

    private ValrerenContext valrerenContext() {
        return ValrerenContext.getInstance();
    }

    private String getVerifyUrl() {
        return getSsoConfig().getVerifyUrl();
    }
}
