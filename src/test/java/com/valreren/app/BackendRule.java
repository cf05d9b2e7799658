package com.valreren.app;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.app.network.ApiClient;
import com.valreren.app.network.FixedBaseUrlProvider;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A test of the app against the backend stand-in: the stand-in starts on a free port, the app's
 * settings point at it, and it stops after the test.
 */
public class BackendRule extends ExternalResource {

    private BackendStandIn backend;

    @Override
    protected void before() throws IOException {
        backend = BackendStandIn.start(0);
        AppStart.pointAt(backend);
    }

    @Override
    protected void after() {
        backend.stop();
    }

    public BackendStandIn get() {
        return backend;
    }

    /**
     * The stand-in's address, as the app's settings give it.
     */
    public String base() {
        return "http://127.0.0.1:" + backend.port();
    }

    /**
     * The app's cached answers of the stand-in expire, as the minute of their cache passing would.
     */
    public void expireCachedAnswers() {
        new ApiClient(new FixedBaseUrlProvider(base() + "/"), RuntimeEnvironment.getApplication(), null).clearCache();
    }

    /**
     * The stand-in's data of its app at the index (0: techconf), to change as its organiser would.
     */
    public JsonObject appData(int index) throws ReflectiveOperationException {
        Object data = answerLock();
        Field field = data.getClass().getDeclaredField("data");
        field.setAccessible(true);
        return ((JsonObject) field.get(data)).getAsJsonArray("apps").get(index).getAsJsonObject();
    }

    /**
     * The stand-in answers each request holding this lock (its store): while a test holds it, the
     * app's requests wait for their answers.
     */
    public Object answerLock() throws ReflectiveOperationException {
        Field store = BackendStandIn.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(backend);
    }

    /**
     * An access token of the techconf attendee, as their other phone gets it.
     */
    public String token(String email, String password) throws IOException {
        return JsonParser.parseString(post("/oauth/v2/token", null, "grant_type=password&client_id=1_techconf&client_secret=techconf-secret"
                + "&username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password)).getAsJsonObject().get("access_token").getAsString();
    }

    /**
     * What another client (an attendee's other phone, say) posts to the stand-in; its answer.
     */
    public String post(String path, String token, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
