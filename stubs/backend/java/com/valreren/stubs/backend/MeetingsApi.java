/*
 * Meetings part of the backend stand-in (a stand-in for the app's backend): the JSON calls of the
 * app's Retrofit API (no status envelope) for meeting intervals, availability, requests,
 * cancellations, notes and online rooms, plus the meeting fields of the attendee profile.
 */
package com.valreren.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valreren.stubs.backend.BackendStandIn.Req;
import com.valreren.stubs.backend.BackendStandIn.Resp;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valreren.stubs.backend.BackendStandIn.json;
import static com.valreren.stubs.backend.BackendStandIn.obj;
import static com.valreren.stubs.backend.Store.find;
import static com.valreren.stubs.backend.Store.objects;
import static com.valreren.stubs.backend.Store.str;

final class MeetingsApi {

    private final Store store;
    /** Attendee id -> interval ids chosen (absent = never chosen). */
    private final Map<String, Set<String>> selected = new HashMap<>();
    /** Attendee id -> interval ids the attendee was already asked about (chose or skipped). */
    private final Map<String, Set<String>> asked = new HashMap<>();
    /** Meeting id + "/" + attendee id -> note. */
    private final Map<String, JsonObject> notes = new LinkedHashMap<>();

    MeetingsApi(BackendStandIn backend) {
        store = backend.store;
        for (JsonObject app : store.apps()) {
            if (app.has("meeting_availability")) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : app.getAsJsonObject("meeting_availability").entrySet()) {
                    Set<String> ids = new LinkedHashSet<>();
                    e.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                    selected.put(e.getKey(), ids);
                    Set<String> all = new HashSet<>();
                    objects(app, "meeting_intervals").forEach(i -> all.add(str(i, "id")));
                    asked.put(e.getKey(), all);
                }
            }
        }
        backend.route("GET", "/api/meetings", this::meetings);
        backend.route("GET", "/api/meeting-availability", r -> {
            JsonObject me = me(r);
            return Resp.json(200, obj("selected_intervals_ids", selected.getOrDefault(id(me), new HashSet<>()),
                    "all_future_intervals", future(store.auth(r).app, me)));
        });
        backend.route("POST", "/api/skip-meeting-availability", r -> {
            markAsked(store.auth(r).app, me(r));
            return Resp.json(200, obj("status", "ok"));
        });
        backend.route("POST", "/api/save-meeting-availability", this::saveAvailability);
        backend.route("GET", "/api/meeting-foreplay", r -> Resp.json(200, obj("foreplay", foreplay(r, me(r), receiver(r)))));
        backend.route("POST", "/api/request-meeting", this::request);
        backend.route("POST", "/api/cancel-meeting", r -> {
            JsonObject meeting = meeting(r, me(r));
            meeting.addProperty("status", "cancelled");
            return Resp.json(200, meetingJson(store.auth(r).app, meeting));
        });
        backend.route("POST", "/api/meeting-attendee-note", this::note);
        backend.route("GET", "/api/meeting-online-room", r -> {
            JsonObject meeting = meeting(r, me(r));
            if (!"online".equals(str(meeting, "final_channel")) || "cancelled".equals(str(meeting, "status"))) {
                return Resp.json(404, obj("error", "not_found", "error_description", "The meeting has no online room"));
            }
            return Resp.json(200, obj("room", obj("url", "{base}/files/room.html?meeting=" + str(meeting, "id"))));
        });
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    /** The logged-in attendee; the app's password (if any) must have been given. */
    private JsonObject me(Req r) {
        store.content(r);
        return store.attendee(r);
    }

    /** Meeting fields of the attendee profile. */
    void profileFields(JsonObject app, JsonObject me, JsonObject profile) {
        JsonArray future = future(app, me), fresh = new JsonArray();
        Set<String> wasAsked = asked.getOrDefault(id(me), new HashSet<>());
        future.forEach(i -> {
            if (!wasAsked.contains(str(i.getAsJsonObject(), "id"))) {
                fresh.add(i);
            }
        });
        boolean can = Store.bool(me, "can_request_meetings");
        profile.add("can_request_meetings", json(can));
        profile.add("meeting_availability_all_future_intervals", future);
        profile.add("meeting_availability_new_future_intervals", fresh);
        profile.add("needs_to_be_asked_for_meeting_availability_all_future_intervals", json(can && !asked.containsKey(id(me)) && future.size() > 0));
        profile.add("needs_to_be_asked_for_meeting_availability_new_future_intervals", json(can && asked.containsKey(id(me)) && fresh.size() > 0));
    }

    private static long epoch(JsonObject app, String localTime) {
        return LocalDateTime.parse(localTime).atZone(ZoneId.of(str(Store.config(app), "timezone"))).toEpochSecond();
    }

    /** The app's intervals offered to the attendee: all, or only those its meeting_interval_ids name. */
    private static List<JsonObject> offered(JsonObject app, JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : objects(app, "meeting_intervals")) {
            if (!a.has("meeting_interval_ids") || Store.strings(a, "meeting_interval_ids").contains(id(i))) {
                out.add(i);
            }
        }
        return out;
    }

    private static JsonArray future(JsonObject app, JsonObject a) {
        JsonArray out = new JsonArray();
        for (JsonObject i : offered(app, a)) {
            if (epoch(app, str(i, "start_time")) > Store.now()) {
                out.add(i);
            }
        }
        return out;
    }

    private void markAsked(JsonObject app, JsonObject me) {
        Set<String> ids = asked.computeIfAbsent(id(me), k -> new HashSet<>());
        future(app, me).forEach(i -> ids.add(str(i.getAsJsonObject(), "id")));
    }

    private Resp meetings(Req r) {
        JsonObject me = me(r), app = store.auth(r).app;
        String state = offered(app, me).isEmpty() ? "no_intervals" : future(app, me).size() == 0 ? "no_future_intervals"
                : !asked.containsKey(id(me)) ? "attendee_needs_to_select_availability" : "ok";
        JsonArray meetings = new JsonArray(), myNotes = new JsonArray();
        for (JsonObject m : objects(app, "meetings")) {
            if (id(me).equals(str(m, "requester")) || id(me).equals(str(m, "receiver"))) {
                meetings.add(meetingJson(app, m));
            }
        }
        notes.forEach((key, note) -> {
            if (key.endsWith("/" + id(me))) {
                myNotes.add(note);
            }
        });
        return Resp.json(200, obj("state", state, "all_future_intervals", future(app, me), "meetings", meetings, "attendee_notes", myNotes));
    }

    private Resp saveAvailability(Req r) {
        JsonObject me = me(r), app = store.auth(r).app;
        Set<String> ids = new LinkedHashSet<>(r.all("interval_ids[]"));
        for (String id : ids) {
            if (find(objects(app, "meeting_intervals"), id) == null) {
                return Resp.json(422, obj("error", "invalid_interval", "error_description", "Unknown interval " + id));
            }
        }
        if ("addition".equals(r.p("interval_processing"))) {
            ids.addAll(selected.getOrDefault(id(me), new HashSet<>()));
        }
        selected.put(id(me), ids);
        markAsked(app, me);
        return Resp.json(200, obj("selected_intervals_ids", ids));
    }

    private JsonObject receiver(Req r) {
        JsonObject receiver = store.attendee(store.auth(r).app, r.p("receiver_id"));
        if (receiver == null) {
            throw new BackendStandIn.HttpError(Resp.json(404, obj("error", "not_found", "error_description", "Attendee not found")));
        }
        return receiver;
    }

    /** Whether a meeting is possible, and the future slots both chose and both have free. */
    private JsonObject foreplay(Req r, JsonObject me, JsonObject receiver) {
        JsonObject app = store.auth(r).app;
        List<JsonObject> mine = free(app, me), theirs = free(app, receiver), common = new ArrayList<>();
        for (JsonObject i : mine) {
            if (theirs.contains(i)) {
                common.add(i);
            }
        }
        String error = !selected.containsKey(id(me)) ? "requester_has_not_selected_availability"
                : !selected.containsKey(id(receiver)) ? "receiver_has_not_selected_availability"
                : mine.isEmpty() ? "requester_without_available_slots"
                : theirs.isEmpty() ? "receiver_without_available_slots"
                : common.isEmpty() || !Store.bool(receiver, "can_receive_meetings") ? "no_usable_slots" : null;
        return obj("is_meeting_possible", error == null, "available_slots", error == null ? common : new ArrayList<>(), "error_code", error);
    }

    /** Future intervals the attendee chose and has no confirmed meeting in. */
    private List<JsonObject> free(JsonObject app, JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> chosen = selected.getOrDefault(id(a), new HashSet<>());
        future(app, a).forEach(e -> {
            JsonObject i = e.getAsJsonObject();
            boolean busy = false;
            for (JsonObject m : objects(app, "meetings")) {
                busy |= "confirmed".equals(str(m, "status")) && id(i).equals(str(m, "interval"))
                        && (id(a).equals(str(m, "requester")) || id(a).equals(str(m, "receiver")));
            }
            if (chosen.contains(id(i)) && !busy) {
                out.add(i);
            }
        });
        return out;
    }

    private Resp request(Req r) {
        JsonObject me = me(r), receiver = receiver(r), app = store.auth(r).app;
        if (!Store.bool(me, "can_request_meetings")) {
            return Resp.json(403, obj("error", "forbidden", "error_description", "The attendee cannot request meetings"));
        }
        JsonObject interval = null;
        for (com.google.gson.JsonElement slot : foreplay(r, me, receiver).getAsJsonArray("available_slots")) {
            if (str(slot.getAsJsonObject(), "start_time").equals(r.p("start_time"))) {
                interval = slot.getAsJsonObject();
            }
        }
        if (interval == null) {
            return Resp.json(409, obj("error", "slot_not_available", "error_description", "The time is not available anymore"));
        }
        boolean inPerson = Store.strings(interval, "allowed_channels").contains("in-person");
        JsonObject meeting = obj("id", store.newId("mt"), "requester", id(me), "receiver", id(receiver), "interval", id(interval),
                "final_channel", inPerson ? "in-person" : "online", "status", "confirmed", "requested_at", Store.now());
        Store.array(app, "meetings").add(meeting);
        return Resp.json(200, meetingJson(app, meeting));
    }

    private JsonObject meeting(Req r, JsonObject me) {
        JsonObject m = find(objects(store.auth(r).app, "meetings"), r.p("meeting_id"));
        if (m == null || !(id(me).equals(str(m, "requester")) || id(me).equals(str(m, "receiver")))) {
            throw new BackendStandIn.HttpError(Resp.json(404, obj("error", "not_found", "error_description", "Meeting not found")));
        }
        return m;
    }

    private Resp note(Req r) {
        JsonObject me = me(r), meeting = meeting(r, me);
        String key = id(meeting) + "/" + id(me), text = r.p("note_text");
        if (text == null || text.isEmpty()) {
            notes.remove(key);
            return Resp.json(200, obj("status", "deleted"));
        }
        JsonObject note = notes.computeIfAbsent(key, k -> obj("id", store.newId("note"), "meeting_id", id(meeting), "attendee_id", id(me)));
        note.addProperty("text", text);
        return Resp.json(200, note);
    }

    private JsonObject meetingJson(JsonObject app, JsonObject m) {
        JsonObject interval = find(objects(app, "meeting_intervals"), str(m, "interval"));
        boolean online = "online".equals(str(m, "final_channel"));
        return obj("id", id(m), "final_channel", str(m, "final_channel"), "requested_at", m.get("requested_at"),
                "requester", Store.shortAttendee(store.attendee(app, str(m, "requester"))),
                "receiver", Store.shortAttendee(store.attendee(app, str(m, "receiver"))),
                "start_time", str(interval, "start_time"), "end_time", str(interval, "end_time"),
                "place_name", online ? null : str(app, "meeting_place"), "status", str(m, "status"));
    }
}
