package com.valreren.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Rules of the backend stand-in the app relies on, through plain HTTP.
 */
public class BackendStandInTest {

    private static final String CLIENT = "client_id=1_techconf&client_secret=techconf-secret";
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendStandIn.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void passwordGrantAcceptsOnlyTheAttendeesPassword() throws IOException {
        assertNotNull(token("ana@example.com", "ana123"));

        HttpURLConnection wrong = post("/oauth/v2/token", "grant_type=password&" + CLIENT + "&username=ana@example.com&password=nope", null);
        assertEquals(401, wrong.getResponseCode());
        assertEquals("invalid_grant", body(wrong).get("error").getAsString());
    }

    @Test
    public void protectedCallsNeedAValidToken() throws IOException {
        assertEquals(401, post("/api/event/", "", null).getResponseCode());
        assertEquals(401, post("/api/event/", "", "not-a-token").getResponseCode());

        HttpURLConnection withToken = post("/api/event/", "", token("ana@example.com", "ana123"));
        assertEquals(200, withToken.getResponseCode());
        assertEquals(200, body(withToken).getAsJsonObject("status").get("code").getAsInt());
    }

    @Test
    public void postedProfileAndMessagesShowInLaterAnswers() throws IOException {
        String bruno = token("bruno@example.com", "bruno123");
        post("/api/attendee/profile/update", "attendee[company]=Appsa+Labs", bruno).getResponseCode();
        JsonObject profile = body(post("/api/attendee/profile", "", bruno)).getAsJsonObject("data").getAsJsonObject("attendee");
        assertEquals("Appsa Labs", profile.get("company").getAsString());

        post("/api/message/create", "message[recipient]=at1&message[subject]=Demo&message[body]=See+you+at+the+stand&event_id=11", bruno).getResponseCode();
        JsonObject threads = body(post("/api/message/threads", "", token("ana@example.com", "ana123")));
        JsonObject newest = threads.getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("Demo", newest.get("subject").getAsString());
        assertEquals(false, newest.get("is_read").getAsBoolean());
    }

    private static String token(String user, String password) throws IOException {
        HttpURLConnection c = post("/oauth/v2/token", "grant_type=password&" + CLIENT + "&username=" + user + "&password=" + password, null);
        assertEquals(200, c.getResponseCode());
        return body(c).get("access_token").getAsString();
    }

    private static HttpURLConnection post(String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static JsonObject body(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
