/*
 * Hosts a WebView login against an external account service chosen by the ARG_TYPE intent extra.
 * onCreate clears WebView cookies, builds the OtherService for that type and loads its login page.
 * The WebViewClient watches each navigation: once the service says a URL is its redirect,
 * parseRequestToken pulls the authorization code out of it and the activity hands the service to
 * apiTaskFragment.loginOtherService. A LoginOtherServiceEvent arriving on the registered listener
 * ends the activity with RESULT_OK. The calls must run in this order, because LinkedinService
 * keeps the code from parseRequestToken in a field and login() needs it.
 */
package com.valreren.app.activity.otherservices;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.LoginOtherServiceEvent;
import com.valreren.app.utils.UITools;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OtherServiceActivity extends ValrerenActionBarActivity{

    /**
     * The launching intent must carry extras with this key; without extras getExtras() is null,
     * and a null type throws in getObjectService.
     */
    public static final String ARG_TYPE="com.valreren.app.activity.otherservices.OtherServiceActivity.ARG_TYPE";

    public static final String TYPE_LINKEDIN="linkedin";
    public static final String TYPE_CONNECTOR="connector";

    private WebView webView;
    private String type;
    private OtherService otherService;
    private LoginListener listener = new LoginListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_service);
        type = getIntent().getExtras().getString(OtherServiceActivity.ARG_TYPE);

        // Starting with no stored cookies means the web login page opens without a previous
        // session, so the user signs in again.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        webView = (WebView) findViewById(R.id.webView);
        otherService = getObjectService(type);
        // For any type without a service object the WebView gets neither a client nor a URL and
        // stays blank.
        if (otherService != null){
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading the redirect target; a null
                    // token (state mismatch or no code) closes the activity, leaving the default
                    // canceled result.
                    if (otherService.isValidRedirectUrl(url)) {
                        String data = otherService.parseRequestToken(url);
                        if (data == null){
                            finish();
                        } else{
                            apiTaskFragment.loginOtherService(otherService);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            webView.loadUrl(otherService.getLoginUrl());
        }
    }

    /**
     * Only TYPE_LINKEDIN maps to a service; every other value, TYPE_CONNECTOR included, returns
     * null.
     */
    private OtherService getObjectService(String type){
        if (type.equals(TYPE_LINKEDIN)){
            return new LinkedinService();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume so the login event can reach it while the
        // activity is in the foreground.
        register(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void processTaskFinishError(Integer id, Object result, ApiException e) {
        // Errors are shown only when the exception asks for it; other failures leave the activity
        // open without feedback.
        if (e.mustAlertUser()) {
            UITools.alertUser(this, e.getMessage(), true, null, null);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    private class LoginListener {
        @Subscribe
        public void onAttendeeSynEvent(LoginOtherServiceEvent event) {
            event.getOtherService();
            // The caller receives only RESULT_OK with no data intent.
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Expected call order: getLoginUrl to start, isValidRedirectUrl and parseRequestToken on each
     * navigation, then login, which may build its requests from getAccessTokenUrl and
     * getUserInfoUrl.
     */
    public interface OtherService{
        String getLoginError();
        String getLoginUrl();
        String getAccessTokenUrl();
        String getUserInfoUrl(String code);
        boolean isValidRedirectUrl(String url);
        String parseRequestToken(String url);
        ResponseLogin login();
        String getType();
    }

    /**
     * Non-static inner class, so it can use the activity's valrerenContext and getString. The code
     * field carries the authorization code from parseRequestToken to login().
     */
    private class LinkedinService implements OtherService {

        private String redirectUri;
        private String clientId;
        private String clientSecret;
        private String code;
        private String finalResponse;
        private final String state;

        public LinkedinService() {
            // 130 random bits printed in base 32 give about 26 characters; the same value must
            // come back in the redirect's state parameter.
            state = new BigInteger(130, new SecureRandom()).toString(32);
            redirectUri = valrerenContext.getConfigString("com.valreren.app.LINKEDIN_URL_REDIRECT");
            clientId = valrerenContext.getPrivateAppConfig().getLinkedinClientId();
            clientSecret = valrerenContext.getPrivateAppConfig().getLinkedinClientSecret();
        }

        @Override
        public String getLoginError() {
            return getString(R.string.linkedin_login_error);
        }

        @Override
        public String getLoginUrl() {
            // clientId, redirectUri and state are inserted as they are, while the space between
            // the two scopes is already written as %20.
            return valrerenContext.getConfigString(ApiConst.LINKEDIN_URL, "https://www.linkedin.com") + "/oauth/v2/authorization?response_type=code&client_id=" + clientId + "&redirect_uri=" + redirectUri + "&state=" + state + "&scope=r_liteprofile%20r_emailaddress";
        }

        @Override
        public String getAccessTokenUrl() {
            // The token-exchange parameters are URL-encoded into the query string; login() posts
            // this URL with a form content-type header. code is null until parseRequestToken has
            // stored one.
            List<NameValuePair> nvp=new LinkedList<>();
            nvp.add(new BasicNameValuePair("grant_type","authorization_code"));
            nvp.add(new BasicNameValuePair("code",code));
            nvp.add(new BasicNameValuePair("redirect_uri", redirectUri));
            nvp.add(new BasicNameValuePair("client_id", clientId));
            nvp.add(new BasicNameValuePair("client_secret", clientSecret));
            return valrerenContext.getConfigString(ApiConst.LINKEDIN_URL, "https://www.linkedin.com") + "/oauth/v2/accessToken"+"?"+URLEncodedUtils.format(nvp,"utf-8");
        }

        @Override
        public String getUserInfoUrl(String code) {
            List<NameValuePair> nvp=new LinkedList<>();
            nvp.add(new BasicNameValuePair("oauth2_access_token",code));
            return valrerenContext.getConfigString(ApiConst.LINKEDIN_API_URL, "https://api.linkedin.com") + "/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))&"+URLEncodedUtils.format(nvp,"utf-8");
        }

        @Override
        public boolean isValidRedirectUrl(String url) {
            try {
                return getDomainName(url).equals(getDomainName(redirectUri));
            } catch (URISyntaxException e) {
                return false;
            }
        }

        @Override
        public String parseRequestToken(String url) {
            Uri uri = Uri.parse(url);
            // A missing state parameter is null, which never equals the generated state, so the
            // URL is rejected.
            if (!state.equals(uri.getQueryParameter("state"))) {
                return null;
            }
            String responseCode = uri.getQueryParameter("code");
            // The code is stored even when absent, so a later login() would send a null code.
            code = responseCode;
            return responseCode == null ? null : responseCode;
        }

        public String getDomainName(String url) throws URISyntaxException {
            URI uri = new URI(url);
            String domain = uri.getHost();
            if (domain == null) {
                throw new URISyntaxException(url, "No host");
            }
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        }

        @Override
        public String getType() {
            return OtherServiceActivity.TYPE_LINKEDIN;
        }

        @SneakyThrows
        @Override
        public ResponseLogin login() {
            Gson gson = new Gson();

            HttpPost post = new HttpPost(this.getAccessTokenUrl());
            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(post);
            String jsonResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
            Map<String, String> json = gson.fromJson(jsonResponse, Map.class);

            String accessToken = json.get("access_token");
            if (accessToken != null) {
                HttpGet get = new HttpGet(getUserInfoUrl(accessToken));

                httpClient = new DefaultHttpClient();
                response = httpClient.execute(get);
                String temp = EntityUtils.toString(response.getEntity(), "UTF-8");

                ResponseLogin responInfo = new ResponseLogin();
                responInfo.response1 = temp;

                List<NameValuePair> nvp=new LinkedList<>();
                nvp.add(new BasicNameValuePair("oauth2_access_token", accessToken));
                // The email request uses the same access token as a query parameter; each request
                // gets its own DefaultHttpClient.
                String secondRequest = valrerenContext.getConfigString(ApiConst.LINKEDIN_API_URL, "https://api.linkedin.com") + "/v2/emailAddress?q=members&projection=(elements*(handle~))&"+URLEncodedUtils.format(nvp,"utf-8");
                get = new HttpGet(secondRequest);
                httpClient = new DefaultHttpClient();
                response = httpClient.execute(get);
                temp = EntityUtils.toString(response.getEntity(), "UTF-8");

                responInfo.response2 = temp;
                return responInfo;
            }
            return null;
        }
    }

    /**
     * Holds raw JSON response bodies: LinkedIn fills both fields (profile, then email), the
     * connector service fills only response1.
     */
    public static class ResponseLogin {
        public String response1;
        public String response2;
    }


}
