/*
 * Outside services of the backend stand-in (stand-ins for services the app's code calls on fixed
 * hosts, not the app's backend): LinkedIn's OAuth and profile API under /linkedin, the partner
 * connector (connector.partner.example) under /connector, the access-control service
 * (api.access-service.example) under /access.
 */
package com.valreren.stubs.backend;

import com.google.gson.JsonObject;
import com.valreren.stubs.backend.BackendStandIn.Req;
import com.valreren.stubs.backend.BackendStandIn.Resp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.valreren.stubs.backend.BackendStandIn.json;
import static com.valreren.stubs.backend.BackendStandIn.obj;
import static com.valreren.stubs.backend.Store.find;
import static com.valreren.stubs.backend.Store.objects;
import static com.valreren.stubs.backend.Store.str;

/**
 * Imitates LinkedIn's OAuth and profile endpoints, plus two other services, keeping all codes and
 * tokens in memory; unlike LinkedIn, sign-in is granted at once with no login or consent page.
 */
final class OutsideApi {

    private final Store store;
    /** LinkedIn authorization codes -> redirect_uri they were given for. */
    private final Map<String, String> linkedinCodes = new HashMap<>();
    private final List<String> linkedinTokens = new ArrayList<>();
    private final List<String> accessTokens = new ArrayList<>();
    /** Accesses granted, by checkpoint id + "/" + attendee id. */
    private final Map<String, Integer> accesses = new HashMap<>();

    OutsideApi(BackendStandIn backend) {
        store = backend.store;
        backend.route("GET", "/linkedin/oauth/v2/authorization", this::linkedinAuthorize);
        backend.route("POST", "/linkedin/oauth/v2/accessToken", this::linkedinToken);
        backend.route("GET", "/linkedin/v2/me", r -> Resp.json(200, linkedinMe(r)));
        backend.route("GET", "/linkedin/v2/emailAddress", r -> {
            String email = str(linkedinMember(r), "email");
            return Resp.json(200, obj("elements", json(List.of(obj("handle", "urn:li:emailAddress:1", "handle~", obj("emailAddress", email))))));
        });
        backend.route("GET", "/linkedin/callback", r -> Resp.html(200, AuthApi.page("LinkedIn", "<p>Signed in with LinkedIn.</p>")));
        backend.route("GET", "/connector/api/userplus/generate_auth_cookie", this::connectorLogin);
        backend.route("GET", "/connector/api/userplus/xprofile", this::connectorProfile);
        backend.route("POST", "/access/oauth/v2/token", this::accessToken);
        backend.route("POST", "/access/checkpoint/([^/]+)/accesses", this::access);
    }

    // ---- LinkedIn

    private JsonObject linkedin() {
        return store.data.getAsJsonObject("linkedin");
    }

    /** Signs the data's LinkedIn member in at once and sends the browser back to redirect_uri with a code. */
    private Resp linkedinAuthorize(Req r) {
        // Any redirect_uri is accepted here, whereas LinkedIn only redirects to URLs registered
        // for the app.
        String redirect = r.p("redirect_uri");
        if (!"code".equals(r.p("response_type")) || !str(linkedin(), "client_id").equals(r.p("client_id")) || redirect == null) {
            return Resp.html(400, AuthApi.page("LinkedIn", "<p>Invalid client or request.</p>"));
        }
        String code = store.secret();
        linkedinCodes.put(code, redirect);
        return Resp.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state="
                + URLEncoder.encode(String.valueOf(r.p("state")), StandardCharsets.UTF_8));
    }

    private Resp linkedinToken(Req r) {
        // A code is removed on its first exchange, even a failed one, but unlike LinkedIn's codes
        // it never expires with time.
        String redirect = linkedinCodes.remove(String.valueOf(r.p("code")));
        if (!"authorization_code".equals(r.p("grant_type")) || redirect == null || !redirect.equals(r.p("redirect_uri"))
                || !str(linkedin(), "client_id").equals(r.p("client_id")) || !str(linkedin(), "client_secret").equals(r.p("client_secret"))) {
            return Resp.json(400, obj("error", "invalid_request", "error_description", "Invalid authorization code or client"));
        }
        String token = store.secret();
        linkedinTokens.add(token);
        // The 5184000 seconds (60 days) matches LinkedIn's token lifetime, yet tokens issued here
        // never expire.
        return Resp.json(200, obj("access_token", token, "expires_in", 5184000));
    }

    private JsonObject linkedinMember(Req r) {
        if (!linkedinTokens.contains(String.valueOf(r.p("oauth2_access_token")))) {
            throw new BackendStandIn.HttpError(Resp.json(401, obj("serviceErrorCode", 65600, "message", "Invalid access token", "status", 401)));
        }
        return linkedin().getAsJsonObject("member");
    }

    private JsonObject linkedinMe(Req r) {
        JsonObject m = linkedinMember(r);
        // The locale is fixed at US English for every member, whereas LinkedIn reports each
        // member's own preferred locale.
        JsonObject locale = obj("country", "US", "language", "en");
        JsonObject picture = obj("displayImage", "urn:li:digitalmediaAsset:" + str(m, "id"), "displayImage~",
                obj("elements", json(List.of(obj("identifiers", json(List.of(obj("identifier", str(m, "picture")))))))));
        return obj("id", str(m, "id"), "localizedFirstName", str(m, "first_name"), "localizedLastName", str(m, "last_name"),
                "firstName", obj("localized", obj("en_US", str(m, "first_name")), "preferredLocale", locale),
                "lastName", obj("localized", obj("en_US", str(m, "last_name")), "preferredLocale", locale.deepCopy()),
                "profilePicture", picture);
    }

    // ---- connector

    private JsonObject connectorUser(Req r, String field, String value) {
        JsonObject connector = store.data.getAsJsonObject("connector");
        if (!str(connector, "key").equals(r.p("key"))) {
            throw new BackendStandIn.HttpError(Resp.json(403, obj("status", "error", "error", "Invalid API key")));
        }
        for (JsonObject u : objects(connector, "users")) {
            if (value != null && value.equals(str(u, field))) {
                return u;
            }
        }
        return null;
    }

    private Resp connectorLogin(Req r) {
        JsonObject u = connectorUser(r, "username", r.p("username"));
        if (u == null || !str(u, "password").equals(r.p("password"))) {
            return Resp.json(401, obj("status", "error", "error", "Invalid username and/or password."));
        }
        return Resp.json(200, obj("status", "ok", "cookie", str(u, "username") + "|" + store.secret(), "cookie_name", "connector_logged_in",
                "user", obj("id", u.get("id"), "username", str(u, "username"), "email", str(u, "email"),
                        "displayname", str(u.getAsJsonObject("profile"), "name"))));
    }

    private Resp connectorProfile(Req r) {
        JsonObject u = connectorUser(r, "id", r.p("user_id"));
        if (u == null) {
            return Resp.json(404, obj("status", "error", "error", "Unknown user"));
        }
        return Resp.json(200, u.getAsJsonObject("profile"));
    }

    // ---- access control

    private Resp accessToken(Req r) {
        boolean known = false;
        for (JsonObject c : objects(store.data.getAsJsonObject("access"), "clients")) {
            known |= str(c, "key").equals(r.p("client_id")) && str(c, "secret").equals(r.p("client_secret"));
        }
        if (!known || !"client_credentials".equals(r.p("grant_type"))) {
            return Resp.json(401, obj("error", "invalid_client", "error_description", "The client credentials are invalid"));
        }
        String token = store.secret();
        accessTokens.add(token);
        return Resp.json(200, obj("access_token", token, "token_type", "bearer", "expires_in", Store.TOKEN_SECONDS));
    }

    private Resp access(Req r) {
        String header = String.valueOf(r.headers.getFirst("Authorization"));
        if (!header.startsWith("Bearer ") || !accessTokens.contains(header.substring(7).trim())) {
            return Resp.json(401, obj("error", "invalid_grant", "error_description", "The access token provided is invalid."));
        }
        JsonObject checkpoint = find(objects(store.data.getAsJsonObject("access"), "checkpoints"), r.g(1));
        if (checkpoint == null) {
            return Resp.json(404, obj("error", "not_found", "error_description", "Unknown checkpoint"));
        }
        String attendee = r.p("attendee_id");
        if (attendee == null || !Store.strings(checkpoint, "attendees").contains(attendee)) {
            return Resp.json(422, obj("error", "access_denied", "error_description", "The attendee has no access to this checkpoint"));
        }
        int count = accesses.merge(r.g(1) + "/" + attendee, 1, Integer::sum);
        return Resp.json(201, obj("checkpoint", r.g(1), "attendee_id", attendee, "created_at", Store.now(), "accesses", count));
    }
}
