/*
 * State of the backend stand-in (a stand-in for the app's backend): the data file as read at start,
 * plus what clients post (tokens, sessions, uploads, answers...), kept in memory only.
 */
package com.valreren.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.stubs.backend.BackendStandIn.Req;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valreren.stubs.backend.BackendStandIn.fail;
import static com.valreren.stubs.backend.BackendStandIn.json;
import static com.valreren.stubs.backend.BackendStandIn.oauthError;
import static com.valreren.stubs.backend.BackendStandIn.obj;

final class Store {

    static final long TOKEN_SECONDS = 3600;
    private static final List<String> PHOTO_KEYS = Arrays.asList("photo", "image", "list_photo", "banner");
    private static final List<String> PHOTO_SIZES = Arrays.asList("real", "list", "detail_big", "detail_medium",
            "detail_medium_rect", "detail_small", "detail_carousel", "list_uncropped");
    private static final List<String> PUBLIC_ATTENDEE_KEYS = Arrays.asList("id", "name", "title", "company", "email", "url",
            "bio", "photo", "social_nets", "tags", "has_logged", "updated_at", "events_to_assist", "match_item_ids_offer",
            "match_item_ids_search", "can_receive_meetings", "can_continue_thread_in_messages", "can_init_private_messages",
            "can_other_users_init_private_messages");
    private static final List<String> PRIVATE_EVENT_KEYS = Arrays.asList("hidden", "download_code", "content", "gallery",
            "comment_threads", "comments", "questions");

    /** A granted access token. */
    static final class Session {
        String token;
        String refresh;
        String clientId;
        JsonObject app;
        JsonObject attendee;
        boolean appPasswordOk;
        long expires;
    }

    /** A file a client uploaded; images are public, other files need a token. */
    static final class Upload {
        String name;
        String type;
        byte[] data;
        boolean isPublic;
    }

    final Path dataFile;
    final Path files;
    final JsonObject data;
    final Map<String, Session> tokens = new HashMap<>();
    final Map<String, Session> refreshTokens = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    /** Who redeemed which event codes ("who" = attendee id, device or token, see who()). */
    final Map<String, Set<String>> redeemed = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long sequence = 1000;

    Store(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.files = dataFile.toAbsolutePath().getParent().resolve("files");
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        expandPhotos(data);
        for (JsonObject app : objects(data, "apps")) {
            for (JsonObject event : objects(app, "events")) {
                if (event.has("content")) {
                    linkContent(event.getAsJsonObject("content"));
                }
            }
        }
    }

    /** Tag ids of items become {id, name}; speaker and map ids of agenda items become {id, name}. */
    private void linkContent(JsonObject content) {
        for (Map.Entry<String, JsonElement> list : content.entrySet()) {
            if (list.getValue().isJsonArray() && !list.getKey().equals("tag")) {
                for (JsonObject item : objects(content, list.getKey())) {
                    if (item.has("tags")) {
                        item.add("tags", references(item.getAsJsonArray("tags"), objects(content, "tag")));
                    }
                }
            }
        }
        for (JsonObject item : objects(content, "agenda")) {
            item.add("speakers", references(item.getAsJsonArray("speakers"), objects(content, "speaker")));
            item.add("maps", references(item.getAsJsonArray("maps"), objects(content, "map")));
        }
    }

    private static JsonArray references(JsonArray ids, List<JsonObject> targets) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject target = id.isJsonPrimitive() ? find(targets, id.getAsString()) : id.getAsJsonObject();
            if (target == null) {
                target = obj("id", id.getAsString(), "name", id.getAsString());
            }
            out.add(obj("id", str(target, "id"), "name", target.has("name") ? str(target, "name") : str(target, "title")));
        }
        return out;
    }

    /** photo, image, list_photo and banner given as a file name of files/ become photo objects. */
    private static void expandPhotos(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(Store::expandPhotos);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (PHOTO_KEYS.contains(m.getKey()) && v.isJsonPrimitive() && !v.getAsString().contains("/")) {
                    m.setValue(photo("{base}/files/" + v.getAsString()));
                } else {
                    expandPhotos(v);
                }
            }
        }
    }

    /** A photo object: every size of the app's photo objects at the given URL. */
    static JsonObject photo(String url) {
        JsonObject p = new JsonObject();
        for (String size : PHOTO_SIZES) {
            p.addProperty(size, url);
        }
        return p;
    }

    // ---- lookups

    static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (parent != null && parent.has(key) && parent.get(key).isJsonArray()) {
            parent.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /** The array under key, created when absent. */
    static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) {
            parent.add(key, new JsonArray());
        }
        return parent.getAsJsonArray(key);
    }

    static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject o : items) {
            if (id != null && id.equals(str(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static Set<String> strings(JsonObject o, String key) {
        Set<String> out = new HashSet<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    List<JsonObject> apps() {
        return objects(data, "apps");
    }

    /** The app whose field (name, code, id) or private config field has the value. */
    JsonObject app(String field, String value) {
        for (JsonObject app : apps()) {
            if (value != null && (value.equals(str(app, field)) || value.equals(str(app.getAsJsonObject("private_config"), field)))) {
                return app;
            }
        }
        return null;
    }

    static JsonObject config(JsonObject app) {
        return app.getAsJsonObject("config");
    }

    static JsonObject content(JsonObject event) {
        return event.has("content") ? event.getAsJsonObject("content") : new JsonObject();
    }

    JsonObject attendee(JsonObject app, String id) {
        return find(objects(app, "attendees"), id);
    }

    JsonObject attendeeByEmail(JsonObject app, String email) {
        for (JsonObject a : objects(app, "attendees")) {
            if (email != null && email.equalsIgnoreCase(str(a, "email"))) {
                return a;
            }
        }
        return null;
    }

    // ---- answers

    /** The attendee as other users see it. */
    static JsonObject publicAttendee(JsonObject a) {
        JsonObject out = new JsonObject();
        for (String key : PUBLIC_ATTENDEE_KEYS) {
            if (a.has(key)) {
                out.add(key, a.get(key).deepCopy());
            }
        }
        return out;
    }

    /** The short attendee of meetings and attendee info: id, name, title, photo. */
    static JsonObject shortAttendee(JsonObject a) {
        return obj("id", str(a, "id"), "name", str(a, "name"), "title", str(a, "title"), "photo", a.get("photo"));
    }

    static JsonObject event(JsonObject event) {
        JsonObject out = event.deepCopy();
        PRIVATE_EVENT_KEYS.forEach(out::remove);
        out.add("allow_comments", json(bool(event, "allows_comments")));
        return out;
    }

    /** Marks the attendee changed: updated_at moves forward. */
    static void touch(JsonObject attendee) {
        long before = attendee.has("updated_at") ? attendee.get("updated_at").getAsLong() : 0;
        attendee.addProperty("updated_at", Math.max(now(), before + 1));
    }

    // ---- sessions

    String newId(String prefix) {
        return prefix + (++sequence);
    }

    String secret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    Session issue(JsonObject app, String clientId, JsonObject attendee, boolean appPasswordOk) {
        Session s = new Session();
        s.token = secret();
        s.refresh = secret();
        s.clientId = clientId;
        s.app = app;
        s.attendee = attendee;
        s.appPasswordOk = appPasswordOk;
        s.expires = now() + TOKEN_SECONDS;
        tokens.put(s.token, s);
        refreshTokens.put(s.refresh, s);
        return s;
    }

    void revoke(Session s) {
        tokens.remove(s.token);
        refreshTokens.remove(s.refresh);
    }

    /** The session of the request's bearer token (header, or access_token field); 401 without one. */
    Session auth(Req r) {
        String header = r.headers.getFirst("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : r.p("access_token");
        if (token == null || token.isEmpty()) {
            throw oauthError(401, "access_denied", "OAuth2 authentication required");
        }
        Session s = tokens.get(token);
        if (s == null || s.expires < now()) {
            throw oauthError(401, "invalid_grant", "The access token provided is invalid.");
        }
        return s;
    }

    /** Like auth(), and the app's password (if it has one) must have been given for the token. */
    Session content(Req r) {
        Session s = auth(r);
        if (!s.appPasswordOk) {
            throw fail(403, 403, "Application password required");
        }
        return s;
    }

    /** The logged-in attendee of the request's token; 403 for a token without one. */
    JsonObject attendee(Req r) {
        Session s = auth(r);
        if (s.attendee == null) {
            throw fail(403, 403, "Login required");
        }
        return s.attendee;
    }

    /** The event of the token's app (app password checked); not found is 404 (envelope, or HTTP for JSON calls). */
    JsonObject event(Req r, String id, boolean httpStatus) {
        JsonObject event = find(objects(content(r).app, "events"), id);
        if (event == null) {
            throw fail(httpStatus ? 404 : 200, 404, "Event not found");
        }
        return event;
    }

    /** Who posts: the attendee, else the device (device[uuid]), else the token. */
    String who(Req r) {
        Session s = auth(r);
        return s.attendee != null ? str(s.attendee, "id") : r.p("device[uuid]") != null ? "device:" + r.p("device[uuid]") : "token:" + s.token;
    }

    /** Seconds; a value in milliseconds is turned to seconds; null when absent or not a number. */
    static Long seconds(String value) {
        try {
            long v = (long) Double.parseDouble(value);
            return v > 100_000_000_000L ? v / 1000 : v;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Keeps an uploaded file and answers its URL. */
    String upload(String name, String type, byte[] bytes, boolean isPublic) {
        Upload u = new Upload();
        String id = newId("f");
        u.name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        u.type = type;
        u.data = bytes;
        u.isPublic = isPublic;
        uploads.put(id, u);
        return "{base}" + (isPublic ? "/files/uploads/" : "/api/files/uploads/") + id + "/" + u.name;
    }
}
