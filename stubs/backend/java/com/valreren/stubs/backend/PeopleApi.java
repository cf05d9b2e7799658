/*
 * People part of the backend stand-in (a stand-in for the app's backend): attendee registration,
 * profile, login/logout, attendance, match items, private messages, the comment wall (with uploaded
 * files and images), ratings and questions to speakers.
 */
package com.valreren.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.stubs.backend.BackendStandIn.Part;
import com.valreren.stubs.backend.BackendStandIn.Req;
import com.valreren.stubs.backend.BackendStandIn.Resp;
import com.valreren.stubs.backend.Store.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static com.valreren.stubs.backend.BackendStandIn.fail;
import static com.valreren.stubs.backend.BackendStandIn.json;
import static com.valreren.stubs.backend.BackendStandIn.obj;
import static com.valreren.stubs.backend.BackendStandIn.ok;
import static com.valreren.stubs.backend.Store.array;
import static com.valreren.stubs.backend.Store.bool;
import static com.valreren.stubs.backend.Store.content;
import static com.valreren.stubs.backend.Store.find;
import static com.valreren.stubs.backend.Store.objects;
import static com.valreren.stubs.backend.Store.str;

final class PeopleApi {

    private static final List<String> PROFILE_FIELDS = Arrays.asList("email", "name", "company", "title", "bio", "url");
    /** Rating object types -> event content list. */
    private static final Map<String, String> RATED = Map.of("speaker", "speaker", "speakers", "speaker", "agenda", "agenda",
            "agenda_item", "agenda", "agenda_items", "agenda", "exhibitor", "exhibitor", "exhibitors", "exhibitor");

    private final Store store;
    private final MeetingsApi meetings;
    /** Who -> comment thread id -> last time the thread was listed. */
    private final Map<String, Map<String, Long>> lastRead = new HashMap<>();
    /** Registration emails sent, by attendee id. */
    private final Map<String, Integer> registrationEmails = new HashMap<>();

    PeopleApi(BackendStandIn backend, MeetingsApi meetings) {
        store = backend.store;
        this.meetings = meetings;
        backend.route("GET|POST", "/api/attendee/profile", r -> profileAnswer(store.auth(r).app, store.attendee(r)));
        backend.route("POST", "/api/attendee/create", this::register);
        backend.route("POST", "/api/attendee/create-external", this::registerExternal);
        backend.route("POST", "/api/attendee/profile/update", this::update);
        backend.route("POST", "/api/attendee/resend-registration-email", this::resend);
        backend.route("POST", "/api/attendee/logout", r -> {
            store.revoke(store.auth(r));
            return ok();
        });
        backend.route("POST", "/api/event/(attend|unattend)/([^/]+)", this::attend);
        backend.route("POST", "/api/attendee/([^/]+)/list", this::attendees);
        backend.route("GET", "/api/attendee/([^/]+)/info", this::attendeeInfo);
        backend.route("POST", "/api/attendee/profile/match-items/(offer|search)/(put|delete)", this::matchItems);
        backend.route("POST", "/api/message/threads", this::threads);
        backend.route("POST", "/api/message/create", this::messageCreate);
        backend.route("POST", "/api/message/(reply|mark-read)/([^/]+)", this::messageThread);
        backend.route("POST", "/api/comment/([^/]+)/list(?:/([^/]+))?", r -> commentList(r, r.g(2), false));
        backend.route("POST", "/api/comment/([^/]+)/new_comments", r -> commentList(r, null, true));
        backend.route("POST", "/api/comment/([^/]+)/nb-unread", this::unread);
        backend.route("POST", "/api/comment/([^/]+)/threads", this::channels);
        backend.route("POST", "/api/comment/([^/]+)/images(?:/([^/]+))?", this::commentImages);
        backend.route("POST", "/api/comment/([^/]+)/create(?:/([^/]+))?", this::commentCreate);
        backend.route("POST", "/api/rating/([^/]+)/create", this::rate);
        backend.route("POST", "/api/([^/]+)/agenda/([^/]+)/questions", this::questions);
        backend.route("POST", "/api/([^/]+)/agenda/([^/]+)/question/create", this::ask);
        backend.route("POST", "/api/([^/]+)/agenda/([^/]+)/question/([^/]+)/(vote|unvote)", this::vote);
    }

    // ---- attendees

    /** The attendee as the attendee sees it: everything but the password, plus the meeting fields. */
    private JsonObject profile(JsonObject app, JsonObject a) {
        JsonObject p = a.deepCopy();
        p.remove("password");
        p.remove("other_service_id");
        p.remove("active");
        meetings.profileFields(app, a, p);
        return p;
    }

    private Resp profileAnswer(JsonObject app, JsonObject a) {
        return ok("data", obj("code", 1, "attendee", profile(app, a)));
    }

    private Resp register(Req r) {
        JsonObject app = store.auth(r).app;
        JsonObject config = Store.config(app);
        if (!bool(config, "allow_user_registration")) {
            throw fail(403, "Registration is closed");
        }
        for (String f : Arrays.asList("email", "password", "name")) {
            if (r.p("attendee[" + f + "]") == null || r.p("attendee[" + f + "]").trim().isEmpty()) {
                throw fail(400, "The " + f + " is required");
            }
        }
        JsonObject a = newAttendee(app, r.p("attendee[email]"));
        applyFields(app, a, r);
        if (bool(config, "registration_needs_email_validation")) {
            a.addProperty("active", false);
            registrationEmails.merge(str(a, "id"), 1, Integer::sum);
            return ok("data", obj("code", 2, "message", "Check your email to activate the account"));
        }
        return profileAnswer(app, a);
    }

    private JsonObject newAttendee(JsonObject app, String email) {
        if (store.attendeeByEmail(app, email) != null) {
            throw fail(400, "The email is already registered");
        }
        JsonArray events = new JsonArray();
        if (bool(Store.config(app), "users_attend_to_event_when_registering")) {
            objects(app, "events").forEach(ev -> {
                if (!bool(ev, "hidden")) {
                    events.add(ev.get("id"));
                }
            });
        }
        boolean meetingsOn = !objects(app, "meeting_intervals").isEmpty();
        JsonObject a = obj("id", store.newId("at"), "email", email, "photo", null, "social_nets", new JsonArray(), "custom_data", new JsonObject(),
                "events_to_assist", events, "tags", new JsonArray(), "match_item_ids_offer", new JsonArray(), "match_item_ids_search", new JsonArray(),
                "has_logged", false, "can_receive_meetings", meetingsOn, "can_request_meetings", meetingsOn, "can_continue_thread_in_messages", true,
                "can_init_private_messages", true, "can_other_users_init_private_messages", true, "documents", new JsonArray(), "ratings", new JsonObject());
        Store.touch(a);
        array(app, "attendees").add(a);
        return a;
    }

    /** attendee[...] fields of registration and profile update; only those sent are changed. */
    private void applyFields(JsonObject app, JsonObject a, Req r) {
        String email = r.p("attendee[email]");
        JsonObject owner = store.attendeeByEmail(app, email);
        if (owner != null && owner != a) {
            throw fail(400, "The email is already registered");
        }
        for (String f : PROFILE_FIELDS) {
            if (r.p("attendee[" + f + "]") != null) {
                a.addProperty(f, r.p("attendee[" + f + "]").trim());
            }
        }
        String password = r.p("attendee[password]");
        if (password != null && !password.isEmpty()) {
            a.addProperty("password", password);
        }
        JsonArray nets = new JsonArray();
        boolean netsSent = false;
        for (int i = 1; i <= 6; i++) {
            String type = r.p("attendee[social_nets][" + i + "][type]"), url = r.p("attendee[social_nets][" + i + "][url]");
            netsSent |= type != null;
            if (type != null && url != null && !url.trim().isEmpty()) {
                nets.add(obj("icon", type, "url", url.trim()));
            }
        }
        if (netsSent) {
            a.add("social_nets", nets);
        }
        String photo = r.p("attendee[photo][data]");
        if (photo != null && !photo.isEmpty()) {
            String type = r.p("attendee[photo][mime_type]") != null ? r.p("attendee[photo][mime_type]") : "image/jpeg";
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(photo);
            } catch (IllegalArgumentException e) {
                throw fail(400, "The photo is not valid base64");
            }
            a.add("photo", Store.photo(store.upload("photo." + type.replaceAll(".*/", ""), type, bytes, true)));
        }
        Store.touch(a);
    }

    private Resp registerExternal(Req r) {
        JsonObject app = store.auth(r).app;
        String type = String.valueOf(r.p("type"));
        JsonObject ext;
        try {
            ext = JsonParser.parseString(String.valueOf(r.p("external_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail(400, "external_data is not a JSON object");
        }
        String extId = str(ext, "id"), name, email;
        JsonObject photo = null;
        if (type.equals("linkedin")) {
            if (!"true".equals(str(app.getAsJsonObject("private_config"), "has_linkedin_integration"))) {
                throw fail(403, "LinkedIn sign-in is not enabled");
            }
            name = (str(ext, "localizedFirstName") + " " + str(ext, "localizedLastName")).trim();
            email = null;
            try {
                email = JsonParser.parseString(r.p("external_data2")).getAsJsonObject().getAsJsonArray("elements").get(0)
                        .getAsJsonObject().getAsJsonObject("handle~").get("emailAddress").getAsString();
                photo = Store.photo(ext.getAsJsonObject("profilePicture").getAsJsonObject("displayImage~").getAsJsonArray("elements").get(0)
                        .getAsJsonObject().getAsJsonArray("identifiers").get(0).getAsJsonObject().get("identifier").getAsString());
            } catch (RuntimeException e) {
                // no email or picture given
            }
        } else if (type.equals("connector")) {
            name = str(ext, "name");
            email = str(ext, "email");
        } else {
            throw fail(400, "Unknown external type " + type);
        }
        if (extId == null || name == null || name.isEmpty()) {
            throw fail(400, "The external profile has no id or name");
        }
        JsonObject a = null;
        for (JsonObject o : objects(app, "attendees")) {
            a = a == null && type.equals(str(o, "other_service_external_type")) && extId.equals(str(o, "other_service_id")) ? o : a;
        }
        if (a == null) {
            a = newAttendee(app, email != null && store.attendeeByEmail(app, email) == null ? email : null);
            a.addProperty("is_external", true);
            a.addProperty("other_service_external_type", type);
            a.addProperty("other_service_id", extId);
            a.addProperty("other_service_hash", store.secret());
        }
        a.addProperty("name", name);
        for (String f : Arrays.asList("company", "title", "bio")) {
            if (str(ext, f) != null) {
                a.addProperty(f, str(ext, f));
            }
        }
        if (photo != null) {
            a.add("photo", photo);
        }
        Store.touch(a);
        return profileAnswer(app, a);
    }

    private Resp update(Req r) {
        JsonObject me = store.attendee(r);
        applyFields(store.auth(r).app, me, r);
        return profileAnswer(store.auth(r).app, me);
    }

    private Resp resend(Req r) {
        JsonObject a = store.attendeeByEmail(store.auth(r).app, r.p("email"));
        if (a == null) {
            throw fail(404, "No attendee has this email");
        }
        if (!a.has("active") || a.get("active").getAsBoolean()) {
            throw fail(400, "The account is already activated");
        }
        int sent = registrationEmails.merge(str(a, "id"), 1, Integer::sum);
        return ok("content", obj("emails_sent", sent));
    }

    private Resp attend(Req r) {
        JsonObject ev = store.event(r, r.g(2), false), me = store.attendee(r);
        JsonArray events = array(me, "events_to_assist");
        if (r.g(1).equals("attend") && !events.contains(ev.get("id"))) {
            events.add(ev.get("id"));
        } else if (r.g(1).equals("unattend")) {
            events.remove(ev.get("id"));
        }
        Store.touch(me);
        return profileAnswer(store.auth(r).app, me);
    }

    private Resp attendees(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(store.auth(r).app, "attendees")) {
            if (Store.strings(a, "events_to_assist").contains(str(ev, "id"))) {
                out.add(Store.publicAttendee(a));
            }
        }
        return ok("content", out);
    }

    private Resp attendeeInfo(Req r) {
        store.event(r, r.g(1), true);
        JsonArray out = new JsonArray();
        for (String id : r.all("attendee_ids[]")) {
            JsonObject a = store.attendee(store.auth(r).app, id);
            if (a != null) {
                out.add(Store.shortAttendee(a));
            }
        }
        return Resp.json(200, out);
    }

    private Resp matchItems(Req r) {
        JsonObject me = store.attendee(r);
        Set<String> known = new HashSet<>();
        objects(store.auth(r).app, "match_items").forEach(m -> known.add(str(m, "id")));
        List<String> ids = r.g(2).equals("put") ? r.all("match_item_ids[]") : new ArrayList<>();
        if (!known.containsAll(ids)) {
            throw fail(400, "Unknown match item");
        }
        me.add("match_item_ids_" + r.g(1), json(new TreeSet<>(ids)));
        Store.touch(me);
        return ok("content", me.get("match_item_ids_" + r.g(1)));
    }

    // ---- messages

    private JsonObject threadJson(JsonObject app, JsonObject t, JsonObject me) {
        JsonArray messages = new JsonArray();
        boolean read = true;
        long last = t.get("created_at").getAsLong();
        for (JsonObject m : objects(t, "messages")) {
            messages.add(obj("sender", Store.publicAttendee(store.attendee(app, str(m, "sender"))), "created_at", m.get("created_at"),
                    "body", str(m, "body"), "is_read", bool(m, "is_read")));
            read &= bool(m, "is_read") || str(me, "id").equals(str(m, "sender"));
            last = Math.max(last, m.get("created_at").getAsLong());
        }
        return obj("id", str(t, "id"), "subject", str(t, "subject"), "created_at", t.get("created_at"),
                "created_by", Store.publicAttendee(store.attendee(app, str(t, "created_by"))),
                // The other party, seen from the attendee who asks
                "recipient", Store.publicAttendee(store.attendee(app, str(t, str(me, "id").equals(str(t, "recipient")) ? "created_by" : "recipient"))),
                "last_message_date", last, "length", messages.size(), "is_read", read, "messages", messages);
    }

    private static boolean inThread(JsonObject t, JsonObject me) {
        return str(me, "id").equals(str(t, "created_by")) || str(me, "id").equals(str(t, "recipient"));
    }

    private Resp threads(Req r) {
        JsonObject me = store.attendee(r), app = store.auth(r).app;
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : objects(app, "message_threads")) {
            if (inThread(t, me)) {
                out.add(threadJson(app, t, me));
            }
        }
        out.sort(Comparator.comparingLong(t -> -t.getAsJsonObject().get("last_message_date").getAsLong()));
        return ok("content", out);
    }

    private Resp messageCreate(Req r) {
        JsonObject me = store.attendee(r), app = store.auth(r).app;
        JsonObject to = store.attendee(app, r.p("message[recipient]"));
        String body = r.p("message[body]");
        if (!bool(Store.config(app), "allow_messages")) {
            throw fail(403, "Messages are not enabled");
        }
        if (to == null || to == me) {
            throw fail(404, "Recipient not found");
        }
        if (!bool(me, "can_init_private_messages") || !bool(to, "can_other_users_init_private_messages")) {
            throw fail(403, "This attendee does not accept messages");
        }
        if (body == null || body.trim().isEmpty()) {
            throw fail(400, "The message is empty");
        }
        long now = Store.now();
        JsonObject t = obj("id", store.newId("mth"), "subject", r.p("message[subject]"), "created_by", str(me, "id"), "recipient", str(to, "id"),
                "created_at", now, "event_id", r.p("event_id"),
                "messages", json(List.of(obj("sender", str(me, "id"), "body", body.trim(), "created_at", now, "is_read", false))));
        array(app, "message_threads").add(t);
        return ok("content", threadJson(app, t, me));
    }

    private Resp messageThread(Req r) {
        JsonObject me = store.attendee(r), app = store.auth(r).app;
        JsonObject t = find(objects(app, "message_threads"), r.g(2));
        if (t == null || !inThread(t, me)) {
            throw fail(404, "Thread not found");
        }
        if (r.g(1).equals("reply")) {
            String body = r.p("message[body]");
            if (!bool(me, "can_continue_thread_in_messages")) {
                throw fail(403, "You cannot reply in this thread");
            }
            if (body == null || body.trim().isEmpty()) {
                throw fail(400, "The message is empty");
            }
            array(t, "messages").add(obj("sender", str(me, "id"), "body", body.trim(), "created_at", Store.now(), "is_read", false));
        } else {
            for (JsonObject m : objects(t, "messages")) {
                if (!str(me, "id").equals(str(m, "sender"))) {
                    m.addProperty("is_read", true);
                }
            }
        }
        return ok("content", threadJson(app, t, me));
    }

    // ---- comment wall

    private JsonObject commentJson(JsonObject app, JsonObject ev, JsonObject c, boolean withParent) {
        JsonObject parent = withParent ? find(objects(ev, "comments"), str(c, "parent")) : null;
        JsonObject author = store.attendee(app, str(c, "author"));
        return obj("id", str(c, "id"), "body", str(c, "body"), "created_at", c.get("created_at"), "image", c.get("image"),
                "author", author == null ? null : Store.publicAttendee(author), "parent", parent == null ? null : commentJson(app, ev, parent, false),
                "file", c.get("file"), "video", c.get("video"), "thread_id", str(c, "thread"), "agenda_id", str(c, "agenda"));
    }

    /** Comments of the event, newest first, of the thread_id (if sent) and agenda item (if given). */
    private List<JsonObject> comments(JsonObject ev, String thread, String agenda) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(ev, "comments")) {
            if ((thread == null || thread.equals(str(c, "thread"))) && (agenda == null || agenda.equals(str(c, "agenda")))) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong(c -> -c.get("created_at").getAsLong()));
        return out;
    }

    private Resp commentList(Req r, String agenda, boolean onlyNew) {
        JsonObject ev = store.event(r, r.g(1), false), app = store.auth(r).app;
        String thread = r.p("thread_id") == null || r.p("thread_id").isEmpty() ? null : r.p("thread_id");
        Long since = onlyNew ? Store.seconds(r.p("last_check")) : null;
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : comments(ev, thread, agenda)) {
            if (since == null || c.get("created_at").getAsLong() > since) {
                out.add(commentJson(app, ev, c, true));
            }
        }
        Map<String, Long> read = lastRead.computeIfAbsent(store.who(r), k -> new HashMap<>());
        for (JsonObject t : objects(ev, "comment_threads")) {
            if (thread == null || thread.equals(str(t, "id"))) {
                read.put(str(t, "id"), Store.now());
            }
        }
        return ContentApi.page(r, out);
    }

    /** Comments by others since lastCheck (or, without it, since the who last listed their thread). */
    private int unreadCount(Req r, JsonObject ev, String thread, Long lastCheck) {
        String who = store.who(r);
        int n = 0;
        for (JsonObject c : comments(ev, thread, null)) {
            Long since = lastCheck != null ? lastCheck : lastRead.getOrDefault(who, new HashMap<>()).get(str(c, "thread"));
            n += !who.equals(str(c, "author")) && (since == null || c.get("created_at").getAsLong() > since) ? 1 : 0;
        }
        return n;
    }

    private Resp unread(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        return ok("content", unreadCount(r, ev, null, Store.seconds(r.p("last_check"))));
    }

    private Resp channels(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        JsonArray out = new JsonArray();
        for (JsonObject t : objects(ev, "comment_threads")) {
            out.add(obj("id", str(t, "id"), "image", str(t, "icon"), "title", str(t, "title"), "unread", unreadCount(r, ev, str(t, "id"), null)));
        }
        return ok("content", out);
    }

    private Resp commentImages(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        String thread = r.p("thread_id") == null || r.p("thread_id").isEmpty() ? null : r.p("thread_id");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : comments(ev, thread, r.g(2))) {
            if (c.has("image") && c.get("image").isJsonObject()) {
                out.add(obj("id", str(c, "id"), "body", str(c, "body"), "created_at", c.get("created_at"), "image", c.get("image")));
            }
        }
        return ContentApi.page(r, out);
    }

    private Resp commentCreate(Req r) {
        JsonObject ev = store.event(r, r.g(1), false), me = store.attendee(r), app = store.auth(r).app;
        if (!bool(ev, "allows_comments")) {
            throw fail(403, "Comments are closed for this event");
        }
        List<JsonObject> threads = objects(ev, "comment_threads");
        String thread = r.p("thread_id") != null && !r.p("thread_id").isEmpty() ? r.p("thread_id") : threads.isEmpty() ? null : str(threads.get(0), "id");
        if (r.p("thread_id") != null && !r.p("thread_id").isEmpty() && find(threads, thread) == null) {
            throw fail(404, "Thread not found");
        }
        String parent = r.p("response_id") != null && !r.p("response_id").isEmpty() ? r.p("response_id") : null;
        if (parent != null && find(objects(ev, "comments"), parent) == null) {
            throw fail(404, "The comment answered does not exist");
        }
        if (r.g(2) != null && find(objects(content(ev), "agenda"), r.g(2)) == null) {
            throw fail(404, "Agenda item not found");
        }
        String body = r.p("body") == null ? "" : r.p("body").trim();
        Part image = r.files.get("image"), file = r.files.get("file"), video = r.files.get("video");
        if (body.isEmpty() && image == null && file == null && video == null) {
            throw fail(400, "The comment is empty");
        }
        long max = Store.config(app).get("comment_wall_document_max_size_bytes").getAsLong();
        for (Part p : Arrays.asList(image, file, video)) {
            if (p != null && p.data.length > max) {
                throw fail(400, "The file is too large");
            }
        }
        JsonObject c = obj("id", store.newId("cmt"), "thread", thread, "agenda", r.g(2), "author", str(me, "id"), "body", body,
                "created_at", Store.now(), "parent", parent,
                "image", image == null ? null : Store.photo(store.upload(image.filename, image.type, image.data, true)),
                "file", fileJson(file, false), "video", fileJson(video, true));
        array(ev, "comments").add(c);
        return ok("content", commentJson(app, ev, c, true));
    }

    private JsonObject fileJson(Part p, boolean video) {
        if (p == null) {
            return null;
        }
        String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.') + 1) : "";
        JsonObject f = obj("filename", p.filename, "url", store.upload(p.filename, p.type, p.data, false), "mime_type", p.type,
                "extension", ext, "size_bytes", p.data.length);
        if (video) {
            f.addProperty("url_thumbnail", "{base}/files/grey.png");
        }
        return f;
    }

    // ---- ratings and questions

    private Resp rate(Req r) {
        JsonObject ev = store.event(r, r.g(1), false), me = store.attendee(r);
        String type = String.valueOf(r.p("object_type")), id = r.p("object_id");
        if (!RATED.containsKey(type) || find(objects(content(ev), RATED.get(type)), id) == null) {
            throw fail(404, "Nothing to rate");
        }
        JsonElement stars = Store.config(store.auth(r).app).get("rating_number_stars");
        double value, max = stars == null || stars.isJsonNull() ? 5 : stars.getAsDouble();
        try {
            value = Double.parseDouble(r.p("value"));
        } catch (RuntimeException e) {
            throw fail(400, "The rating is not a number");
        }
        if (value < 0 || value > max) {
            throw fail(400, "The rating is out of range");
        }
        JsonObject ratings = me.has("ratings") ? me.getAsJsonObject("ratings") : new JsonObject();
        ratings.add(id, obj("object_id", id, "object_type", type, "value", value));
        me.add("ratings", ratings);
        Store.touch(me);
        return ok("content", ratings.get(id));
    }

    private JsonObject agendaItem(JsonObject ev, String id) {
        JsonObject item = find(objects(content(ev), "agenda"), id);
        if (item == null) {
            throw fail(404, "Agenda item not found");
        }
        return item;
    }

    private Resp questions(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        agendaItem(ev, r.g(2));
        String who = store.who(r);
        List<JsonObject> list = new ArrayList<>();
        List<String> voted = new ArrayList<>();
        for (JsonObject q : objects(ev, "questions")) {
            if (r.g(2).equals(str(q, "agenda"))) {
                list.add(q);
                if (Store.strings(q, "votes").contains(who)) {
                    voted.add(str(q, "id"));
                }
            }
        }
        list.sort(Comparator.comparingInt((JsonObject q) -> -q.getAsJsonArray("votes").size()).thenComparingLong(q -> q.get("created_at").getAsLong()));
        JsonArray out = new JsonArray();
        list.forEach(q -> out.add(obj("id", str(q, "id"), "agenda_id", str(q, "agenda"), "body", str(q, "body"), "fullname", str(q, "fullname"),
                "speaker", str(q, "speaker"), "votes", q.getAsJsonArray("votes").size(), "created_at", q.get("created_at"))));
        return ok("content", out, "user_voted_ids", voted);
    }

    private Resp ask(Req r) {
        JsonObject ev = store.event(r, r.g(1), false), item = agendaItem(ev, r.g(2));
        Session s = store.auth(r);
        if (!bool(item, "has_questions")) {
            throw fail(403, "This session takes no questions");
        }
        long now = Store.now();
        JsonElement from = item.get("questions_date_from"), to = item.get("questions_date_to");
        if ((from != null && !from.isJsonNull() && now < from.getAsLong()) || (to != null && !to.isJsonNull() && now > to.getAsLong())) {
            throw fail(400, "Questions are closed for this session");
        }
        String body = r.p("question[body]"), speaker = r.p("question[speaker]");
        if (body == null || body.trim().isEmpty()) {
            throw fail(400, "The question is empty");
        }
        if (speaker != null && !speaker.isEmpty() && find(objects(item, "speakers"), speaker) == null) {
            throw fail(400, "The speaker does not take part in this session");
        }
        String fullname = r.p("question[fullname]") != null && !r.p("question[fullname]").trim().isEmpty() ? r.p("question[fullname]").trim()
                : s.attendee != null ? str(s.attendee, "name") : "Anonymous";
        array(ev, "questions").add(obj("id", store.newId("qq"), "agenda", str(item, "id"), "fullname", fullname, "body", body.trim(),
                "speaker", speaker == null || speaker.isEmpty() ? null : speaker, "created_at", now, "votes", new JsonArray()));
        return Resp.json(200, obj("status", obj("code", 200, "message", "Your question has been sent")));
    }

    private Resp vote(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        agendaItem(ev, r.g(2));
        JsonObject q = find(objects(ev, "questions"), r.g(3));
        if (q == null || !r.g(2).equals(str(q, "agenda"))) {
            throw fail(404, "Question not found");
        }
        JsonArray votes = q.getAsJsonArray("votes");
        JsonElement who = json(store.who(r));
        if (r.g(4).equals("vote") && !votes.contains(who)) {
            votes.add(who);
        } else if (r.g(4).equals("unvote")) {
            votes.remove(who);
        }
        return ok("content", obj("id", str(q, "id"), "votes", votes.size()));
    }
}
