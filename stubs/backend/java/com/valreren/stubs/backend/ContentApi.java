/*
 * Content part of the backend stand-in (a stand-in for the app's backend): container and app
 * configuration, events and their full download, surveys, notifications, gallery, exhibitors,
 * document files and device registration.
 */
package com.valreren.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.stubs.backend.BackendStandIn.Req;
import com.valreren.stubs.backend.BackendStandIn.Resp;
import com.valreren.stubs.backend.Store.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

final class ContentApi {

    private final Store store;
    /** Device uuid -> {push_identifier, app, attendee, events}. */
    final Map<String, JsonObject> devices = new HashMap<>();
    /** Device uuid -> app ids installed (container call). */
    private final Map<String, List<String>> deviceApps = new HashMap<>();
    /** Survey id + who -> answer. */
    private final Map<String, JsonObject> surveyAnswers = new HashMap<>();

    ContentApi(BackendStandIn backend) {
        store = backend.store;
        backend.route("GET", "/api/o/container/([^/]+)", this::container);
        backend.route("GET", "/api/o/app-private-config", this::privateConfig);
        backend.route("POST", "/api/o/device-apps", this::deviceApps);
        backend.route("POST", "/api/sync/app-config", this::appConfig);
        backend.route("POST", "/api/event", this::events);
        backend.route("POST", "/api/event/info/([^/]+)", r -> ok("content", Store.event(store.event(r, r.g(1), false))));
        backend.route("POST", "/api/event/redeem-code/([^/]+)", this::redeem);
        backend.route("POST", "/api/sync/sync/([^/]+)", this::sync);
        backend.route("POST", "/api/sync/check/([^/]+)", this::syncCheck);
        backend.route("POST", "/api/survey/([^/]+)/list", r -> ok("content", objects(content(store.event(r, r.g(1), false)), "survey")));
        backend.route("POST", "/api/survey/fill", this::surveyFill);
        backend.route("POST", "/api/notification/check(?:/([^/]+))?", this::notifications);
        backend.route("POST", "/api/([^/]+)/gallery/([^/]+)/(images|images2)", this::gallery);
        backend.route("GET", "/api/exhibitor/([^/]+)/list", this::exhibitors);
        backend.route("GET", "/api/exhibitor/([^/]+)/exhibitor/([^/]+)", this::exhibitors);
        backend.route("POST", "/api/device/register", this::deviceRegister);
        backend.route("POST", "/api/device/(register|unregister)-app-event/([^/]+)", this::deviceEvent);
        backend.route("GET|POST", "/api/files/docs/([^/]+)", this::document);
        backend.route("GET|POST", "/api/files/uploads/([^/]+)/[^/]+", r -> upload(r, false));
        backend.route("GET", "/files/uploads/([^/]+)/[^/]+", r -> upload(r, true));
    }

    // ---- container (no token)

    private Resp container(Req r) {
        JsonObject container = store.data.getAsJsonObject("container");
        if (!r.g(1).equals(str(container, "id"))) {
            return Resp.json(404, obj("error", "not_found", "error_description", "Unknown container"));
        }
        JsonArray apps = new JsonArray();
        for (JsonObject app : store.apps()) {
            boolean listed = r.p("app-code") != null ? r.p("app-code").equalsIgnoreCase(str(app, "code"))
                    : !r.all("app-ids[]").isEmpty() ? r.all("app-ids[]").contains(str(app, "id")) : bool(app, "in_container");
            if (listed) {
                JsonArray events = new JsonArray();
                for (JsonObject ev : objects(app, "events")) {
                    if (!bool(ev, "hidden")) {
                        events.add(obj("id", str(ev, "id"), "date_from", ev.get("date_from"), "date_to", ev.get("date_to"), "timezone", str(ev, "timezone")));
                    }
                }
                JsonArray shots = app.getAsJsonArray("screenshots");
                apps.add(obj("id", str(app, "id"), "name", str(app, "name"), "title", str(app, "title"), "organizer", str(app, "organizer"),
                        "icon_url", str(app, "icon"), "splash_url", str(app, "splash"), "screen_shot_1", shots.get(0), "screen_shot_2", shots.get(1),
                        "horizontal_photo_url", str(app, "horizontal_photo"), "description", str(app, "description"), "events", events));
            }
        }
        return Resp.json(200, obj("name", str(container, "name"), "apps", apps));
    }

    private Resp privateConfig(Req r) {
        JsonObject app = r.p("app-name") != null ? store.app("name", r.p("app-name")) : store.app("code", r.p("app-container-code"));
        if (app == null) {
            return Resp.json(404, obj("error", "not_found", "error_description", "Unknown app"));
        }
        JsonObject config = app.getAsJsonObject("private_config").deepCopy();
        config.addProperty("name", str(app, "name"));
        return Resp.json(200, config);
    }

    private Resp deviceApps(Req r) {
        String uuid = r.p("device-uuid");
        if (uuid == null || uuid.isEmpty()) {
            return Resp.json(400, obj("error", "invalid_request", "error_description", "device-uuid is required"));
        }
        List<String> known = new ArrayList<>();
        for (String id : r.all("app-ids[]")) {
            if (store.app("id", id) != null) {
                known.add(id);
            }
        }
        deviceApps.put(uuid, known);
        return ok("content", known);
    }

    // ---- app and events

    private Resp appConfig(Req r) {
        JsonObject app = store.auth(r).app;
        JsonObject c = Store.config(app).deepCopy();
        c.addProperty("id", str(app, "id"));
        c.addProperty("title", str(app, "title"));
        c.addProperty("icon", str(app, "icon"));
        c.addProperty("splash", str(app, "splash"));
        c.addProperty("description", str(app, "description"));
        c.addProperty("has_app_password", str(app, "app_password") != null);
        c.addProperty("has_linkedin_integration", "true".equals(str(app.getAsJsonObject("private_config"), "has_linkedin_integration")));
        c.add("match_items", app.get("match_items"));
        JsonArray events = new JsonArray();
        objects(app, "events").forEach(ev -> events.add(obj("id", str(ev, "id"))));
        c.add("events", events);
        return ok("content", c);
    }

    private Resp events(Req r) {
        Session s = store.content(r);
        Set<String> redeemed = store.redeemed.getOrDefault(store.who(r), new HashSet<>());
        JsonArray out = new JsonArray();
        for (JsonObject ev : objects(s.app, "events")) {
            if (!bool(ev, "hidden") || redeemed.contains(str(ev, "id"))) {
                out.add(Store.event(ev));
            }
        }
        return ok("content", out);
    }

    private Resp redeem(Req r) {
        Session s = store.content(r);
        for (JsonObject ev : objects(s.app, "events")) {
            if (str(ev, "download_code") != null && str(ev, "download_code").equalsIgnoreCase(r.g(1))) {
                store.redeemed.computeIfAbsent(store.who(r), k -> new HashSet<>()).add(str(ev, "id"));
                return ok("content", Store.event(ev));
            }
        }
        throw fail(404, "Invalid code");
    }

    private Resp sync(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        JsonObject app = store.auth(r).app;
        JsonObject d = content(ev).deepCopy();
        d.add("event", Store.event(ev));
        JsonArray attendees = new JsonArray();
        for (JsonObject a : objects(app, "attendees")) {
            if (Store.strings(a, "events_to_assist").contains(str(ev, "id"))) {
                attendees.add(Store.publicAttendee(a));
            }
        }
        d.add("attendee", attendees);
        if (d.has("exhibitor")) {
            d.add("exhibitor", exhibitorList(app, objects(d, "exhibitor")));
        }
        return ok("content", obj("data", d));
    }

    private Resp syncCheck(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        Long last = Store.seconds(r.p("last_version"));
        return ok("content", obj("has_update", last == null || ev.get("version").getAsLong() > last));
    }

    // ---- surveys and notifications

    private Resp surveyFill(Req r) {
        Session s = store.content(r);
        JsonObject survey = null;
        for (JsonObject ev : objects(s.app, "events")) {
            survey = survey != null ? survey : find(objects(content(ev), "survey"), r.p("survey[id]"));
        }
        if (survey == null) {
            throw fail(404, "Survey not found");
        }
        long now = Store.now();
        if (now < survey.get("date_from").getAsLong() || now > survey.get("date_to").getAsLong()) {
            throw fail(400, "The survey is closed");
        }
        String key = str(survey, "id") + "/" + store.who(r);
        if (surveyAnswers.containsKey(key)) {
            throw fail(409, "The survey has already been answered");
        }
        JsonObject values = new JsonObject();
        for (JsonObject q : objects(survey, "questions")) {
            String field = "survey[values][" + str(q, "id") + "]";
            List<String> answer = new ArrayList<>(r.all(field));
            answer.addAll(r.all(field + "[]"));
            answer.removeIf(String::isEmpty);
            String title = str(q, "title");
            if (answer.isEmpty()) {
                if (bool(q, "required")) {
                    throw fail(400, "An answer is required: " + title);
                }
                continue;
            }
            int type = q.get("type").getAsInt();
            if (type == 1) {
                Long v = Store.seconds(answer.get(0));
                if (v == null || v < q.get("range_from").getAsLong() || v > q.get("range_to").getAsLong()) {
                    throw fail(400, "Out of range: " + title);
                }
            } else if (type == 2) {
                Set<String> options = new HashSet<>();
                objects(q, "values").forEach(o -> options.add(str(o, "id")));
                if (!options.containsAll(answer) || (answer.size() > 1 && !bool(q, "allows_multiple_values"))) {
                    throw fail(400, "Invalid choice: " + title);
                }
            } else if (answer.get(0).length() > q.get("max_length").getAsInt()) {
                throw fail(400, "Too long: " + title);
            }
            values.add(str(q, "id"), json(answer));
        }
        surveyAnswers.put(key, obj("survey", str(survey, "id"), "values", values, "created_at", now));
        return ok("content", surveyAnswers.get(key));
    }

    private Resp notifications(Req r) {
        List<JsonObject> all = r.g(1) == null ? objects(store.content(r).app, "notifications")
                : objects(content(store.event(r, r.g(1), false)), "notification");
        Long lastCheck = Store.seconds(r.p("last_check"));
        JsonArray out = new JsonArray();
        for (JsonObject n : all) {
            if (lastCheck == null || n.get("date_send").getAsLong() > lastCheck) {
                out.add(n);
            }
        }
        return ok("content", out);
    }

    // ---- gallery and exhibitors

    private Resp gallery(Req r) {
        JsonObject ev = store.event(r, r.g(1), false);
        JsonObject section = find(objects(content(ev), "section"), r.g(2));
        if (section == null) {
            throw fail(404, "Section not found");
        }
        List<JsonElement> images = new ArrayList<>();
        for (JsonObject img : objects(ev, "gallery")) {
            if (r.g(2).equals(str(img, "section"))) {
                JsonObject cat = find(objects(content(ev), "category"), str(img, "category"));
                images.add(obj("id", str(img, "id"), "title", str(img, "title"), "photo", img.get("photo"), "order", img.get("order"),
                        "category", cat == null ? null : obj("id", str(cat, "id"), "title", str(cat, "title"), "level", cat.get("level"),
                                "section", obj("id", str(section, "id"), "type", str(section, "type"), "name", str(section, "name")))));
            }
        }
        if (r.g(3).equals("images2")) {
            images.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("order").getAsInt()));
        }
        return page(r, images);
    }

    /** One page of items (page, per_page) with the metadata and Links of the app's paged lists. */
    static Resp page(Req r, List<JsonElement> items) {
        Long pageParam = Store.seconds(r.p("page")), perPageParam = Store.seconds(r.p("per_page"));
        int perPage = perPageParam == null || perPageParam < 1 ? 25 : perPageParam.intValue();
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        int page = pageParam == null ? 1 : (int) Math.max(1, Math.min(pages, pageParam));
        String link = r.path + "?per_page=" + perPage + "&page=";
        JsonObject links = obj("self", link + page, "first", link + 1, "previous", page > 1 ? link + (page - 1) : null,
                "next", page < pages ? link + (page + 1) : null, "last", link + pages);
        return ok("content", items.subList(Math.min(items.size(), (page - 1) * perPage), Math.min(items.size(), page * perPage)),
                "metadata", obj("page", page, "per_page", perPage, "page_count", pages, "total_count", items.size(), "Links", links));
    }

    private Resp exhibitors(Req r) {
        JsonObject ev = store.event(r, r.g(1), true);
        JsonArray all = exhibitorList(store.auth(r).app, objects(content(ev), "exhibitor"));
        if (r.m.groupCount() < 2) {
            return Resp.json(200, all);
        }
        for (JsonElement e : all) {
            if (r.g(2).equals(str(e.getAsJsonObject(), "id"))) {
                return Resp.json(200, e);
            }
        }
        return Resp.json(404, obj("error", "not_found", "error_description", "Exhibitor not found"));
    }

    /** Exhibitors with their attendees given in full (id, order, attendee{id, name, title, company, photo}). */
    private JsonArray exhibitorList(JsonObject app, List<JsonObject> exhibitors) {
        JsonArray out = new JsonArray();
        for (JsonObject ex : exhibitors) {
            JsonObject e = ex.deepCopy();
            JsonArray attendees = new JsonArray();
            for (JsonObject link : objects(ex, "attendees")) {
                JsonObject a = store.attendee(app, str(link, "attendee"));
                if (a != null) {
                    JsonObject person = Store.shortAttendee(a);
                    person.add("company", a.get("company"));
                    attendees.add(obj("id", str(link, "id"), "order", link.get("order"), "attendee", person));
                }
            }
            e.add("attendees", attendees);
            out.add(e);
        }
        return out;
    }

    // ---- devices

    private JsonObject device(Req r) {
        String uuid = r.p("device[uuid]");
        if (uuid == null || uuid.isEmpty()) {
            throw fail(400, "device[uuid] is required");
        }
        JsonObject device = devices.computeIfAbsent(uuid, k -> obj("uuid", k, "events", new JsonArray()));
        if (r.p("push_identifier") != null) {
            device.addProperty("push_identifier", r.p("push_identifier"));
        }
        return device;
    }

    private Resp deviceRegister(Req r) {
        Session s = store.auth(r);
        JsonObject device = device(r);
        device.addProperty("app", str(s.app, "id"));
        device.add("attendee", json(s.attendee == null ? null : str(s.attendee, "id")));
        return ok("content", device);
    }

    private Resp deviceEvent(Req r) {
        JsonObject ev = store.event(r, r.g(2), false), device = device(r);
        JsonArray events = array(device, "events");
        if (r.g(1).equals("register") && !events.contains(ev.get("id"))) {
            events.add(ev.get("id"));
        } else if (r.g(1).equals("unregister") && !events.remove(ev.get("id"))) {
            throw fail(404, "The device is not registered for this event");
        }
        return ok("content", device);
    }

    // ---- files

    private Resp document(Req r) throws Exception {
        store.auth(r);
        String name = r.g(1);
        Path docs = store.files.resolve("docs");
        String locale = r.p("file_locale");
        int dot = name.lastIndexOf('.');
        if (locale != null && locale.matches("[a-zA-Z_-]+") && dot > 0) {
            Path localized = docs.resolve(name.substring(0, dot) + "." + locale + name.substring(dot));
            if (Files.isRegularFile(localized)) {
                return Resp.file(localized);
            }
        }
        return Resp.file(docs.resolve(name));
    }

    private Resp upload(Req r, boolean isPublic) {
        if (!isPublic) {
            store.auth(r);
        }
        Store.Upload u = store.uploads.get(r.g(1));
        if (u == null || u.isPublic != isPublic) {
            return Resp.json(404, obj("error", "not_found"));
        }
        return Resp.bytes(u.type, u.data);
    }
}
