/*
 * Sign-in part of the backend stand-in (a stand-in for the app's backend): the OAuth2 token endpoint
 * and the SSO web pages (connect form that sets the auth_token cookie, verify page).
 */
package com.valreren.stubs.backend;

import com.google.gson.JsonObject;
import com.valreren.stubs.backend.BackendStandIn.Req;
import com.valreren.stubs.backend.BackendStandIn.Resp;
import com.valreren.stubs.backend.Store.Session;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static com.valreren.stubs.backend.BackendStandIn.oauthError;
import static com.valreren.stubs.backend.BackendStandIn.obj;
import static com.valreren.stubs.backend.Store.str;

final class AuthApi {

    static final String OTHER_SERVICE_GRANT = "http://valreren.com/grants/other_service";
    static final String SSO_GRANT = "http://sso-grants.example/grants/sso";

    private final Store store;
    /** SSO auth_token cookie values -> attendee, until exchanged for an access token. */
    private final Map<String, JsonObject> ssoTokens = new HashMap<>();

    AuthApi(BackendStandIn backend) {
        store = backend.store;
        backend.route("POST", "/oauth/v2/token", this::token);
        backend.route("GET", "/sso/connect", r -> ssoForm(r.p("app"), ""));
        backend.route("POST", "/sso/connect", this::ssoConnect);
        backend.route("GET", "/sso/verify", r -> Resp.html(200, page("Signed in", "<p>You are signed in.</p>")));
    }

    private Resp token(Req r) {
        String clientId = r.p("client_id"), clientSecret = r.p("client_secret");
        String basic = r.headers.getFirst("Authorization");
        if (clientId == null && basic != null && basic.startsWith("Basic ")) {
            // The id and secret are split at the first colon of the decoded Basic text and used as
            // they stand, whereas OAuth2 has clients form-encode both before Basic encoding and a
            // conforming token endpoint decodes them again. An id or secret with characters that
            // such encoding changes is therefore compared here in its encoded form.
            String[] idSecret = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            clientId = idSecret[0];
            clientSecret = idSecret.length > 1 ? idSecret[1] : null;
        }
        JsonObject app = store.app("oauth_client_id", clientId);
        if (app == null || clientSecret == null || !clientSecret.equals(str(app.getAsJsonObject("private_config"), "oauth_client_secret"))) {
            throw oauthError(401, "invalid_client", "The client credentials are invalid");
        }
        String appPassword = str(app, "app_password"), given = r.p("application_password");
        if (appPassword != null && given != null && !appPassword.equals(given)) {
            throw oauthError(401, "invalid_grant", "Invalid application password");
        }
        boolean appPasswordOk = appPassword == null || appPassword.equals(given);
        String grant = String.valueOf(r.p("grant_type"));
        JsonObject attendee = null;
        switch (grant) {
            case "client_credentials":
                break;
            case "password":
                attendee = store.attendeeByEmail(app, r.p("username"));
                if (attendee == null || str(attendee, "password") == null || !str(attendee, "password").equals(r.p("password"))) {
                    throw oauthError(401, "invalid_grant", "Invalid username and password combination");
                }
                if (attendee.has("active") && !attendee.get("active").getAsBoolean()) {
                    throw oauthError(401, "invalid_grant", "The account is not activated");
                }
                break;
            case "refresh_token":
                Session old = store.refreshTokens.get(String.valueOf(r.p("refresh_token")));
                if (old == null || !old.clientId.equals(clientId)) {
                    throw oauthError(401, "invalid_grant", "Invalid refresh token");
                }
                store.revoke(old);
                attendee = old.attendee;
                appPasswordOk |= old.appPasswordOk;
                break;
            case OTHER_SERVICE_GRANT:
                attendee = store.attendee(app, r.p("attendee_id"));
                if (attendee == null || !Store.bool(attendee, "is_external") || r.p("hash") == null
                        || !r.p("hash").equals(str(attendee, "other_service_hash"))
                        || !String.valueOf(r.p("type")).equals(str(attendee, "other_service_external_type"))) {
                    throw oauthError(401, "invalid_grant", "Invalid external attendee");
                }
                break;
            case SSO_GRANT:
                attendee = ssoTokens.remove(String.valueOf(r.p("auth_token")));
                if (attendee == null || store.attendee(app, str(attendee, "id")) != attendee) {
                    throw oauthError(401, "invalid_grant", "Invalid auth token");
                }
                break;
            default:
                throw oauthError(400, "unsupported_grant_type", "Unsupported grant type " + grant);
        }
        if (attendee != null && !grant.equals("refresh_token")) {
            attendee.addProperty("has_logged", true);
            Store.touch(attendee);
        }
        // A signed-in attendee of the app needs no application password.
        Session s = store.issue(app, clientId, attendee, appPasswordOk || attendee != null);
        return Resp.json(200, obj("access_token", s.token, "expires_in", Store.TOKEN_SECONDS, "token_type", "bearer",
                "scope", null, "refresh_token", s.refresh));
    }

    private Resp ssoConnect(Req r) {
        JsonObject app = store.app("name", r.p("app"));
        JsonObject attendee = app == null ? null : store.attendeeByEmail(app, r.p("email"));
        if (attendee == null || str(attendee, "password") == null || !str(attendee, "password").equals(r.p("password"))) {
            return ssoForm(r.p("app"), "Wrong email or password.");
        }
        String authToken = store.secret();
        ssoTokens.put(authToken, attendee);
        return Resp.redirect(r.base + "/sso/verify").header("Set-Cookie", "auth_token=" + authToken + "; Path=/");
    }

    private Resp ssoForm(String app, String message) {
        if (store.app("name", app) == null) {
            return Resp.html(404, page("Unknown app", "<p>No such app.</p>"));
        }
        return Resp.html(200, page("Sign in", "<p>" + message + "</p><form method=\"post\" action=\"/sso/connect\">"
                + "<input type=\"hidden\" name=\"app\" value=\"" + app + "\">"
                + "<p>Email <input name=\"email\" type=\"email\"></p><p>Password <input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>"));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
