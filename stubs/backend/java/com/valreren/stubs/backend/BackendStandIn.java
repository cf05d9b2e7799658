/*
 * A stand-in for the app's backend (not the backend itself): a small HTTP server on 127.0.0.1 that
 * answers every call the app makes, from its data file and from what clients post (kept in memory).
 * Settings: system property backend.port (default 8765), backend.data (default
 * stubs/backend/data.json, relative to the working directory; its files/ folder beside it).
 */
package com.valreren.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();
    private final ContentApi content;

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = start(Integer.getInteger("backend.port", 8765));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port() + " (data " + backend.store.dataFile.toAbsolutePath() + ")");
    }

    /** Starts on the given port (0 = any free port) with the data file of the backend.data setting. */
    public static BackendStandIn start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    public static BackendStandIn start(int port, Path dataFile) throws IOException {
        return new BackendStandIn(port, dataFile);
    }

    private BackendStandIn(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        new AuthApi(this);
        content = new ContentApi(this);
        new PeopleApi(this, new MeetingsApi(this));
        new OutsideApi(this);
        route("GET", "/files/([^/]+)", r -> Resp.file(store.files.resolve(r.g(1))));
        // Static maps: no map renderer here, a plain placeholder image for any place
        route("GET", "/maps/api/staticmap", r -> Resp.file(store.files.resolve("grey.png")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The devices registered so far, as JSON: uuid -> {uuid, push_identifier, app, attendee, events}. */
    public String devices() {
        synchronized (store) {
            return GSON.toJson(content.devices);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private static final class Route {
        final List<String> methods;
        final Pattern pattern;
        final Handler handler;

        Route(String methods, String regex, Handler handler) {
            this.methods = Arrays.asList(methods.split("\\|"));
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    /** methods e.g. "GET|POST"; regex matches the whole path, without a trailing slash. */
    void route(String methods, String regex, Handler handler) {
        routes.add(new Route(methods, regex, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        Req r = null;
        try {
            r = new Req(ex);
            resp = dispatch(r);
        } catch (HttpError e) {
            resp = e.resp;
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, obj("error", "server_error", "error_description", String.valueOf(e)));
        }
        String base = r != null ? r.base : "http://127.0.0.1:" + port();
        byte[] body = resp.json != null ? GSON.toJson(resp.json).replace("{base}", base).getBytes(StandardCharsets.UTF_8)
                : resp.text != null ? resp.text.replace("{base}", base).getBytes(StandardCharsets.UTF_8) : resp.bytes;
        ex.getResponseHeaders().putAll(resp.headers);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Resp dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.methods.contains(r.method)) {
                r.m = m;
                synchronized (store) {
                    return route.handler.handle(r);
                }
            }
        }
        return Resp.json(pathKnown ? 405 : 404, obj("error", pathKnown ? "method_not_allowed" : "not_found"));
    }

    /** One request: path groups, query and form (or multipart) parameters, files, headers. */
    static final class Req {
        final String method;
        final String path;
        final String base;
        final Headers headers;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String g(int group) {
            return m.group(group);
        }

        String p(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        String cookie(String name) {
            String cookies = headers.getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                add(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        private void parseMultipart(byte[] b, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(b, sep, start);
                int head = indexOf(b, headEnd, start);
                if (next < 0 || head < 0 || head > next) {
                    break;
                }
                String h = new String(b, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
                String name = attr(h, "name"), filename = attr(h, "filename");
                if (filename == null) {
                    add(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(h);
                    files.put(name, new Part(filename, t.find() ? t.group(1).trim() : "application/octet-stream", data));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) {
                    if (b[i + j] != pat[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** An uploaded file of a multipart request. */
    static final class Part {
        final String filename;
        final String type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** An answer: JSON, text or bytes; "{base}" in JSON and text becomes the server's address. */
    static final class Resp {
        int code = 200;
        String type;
        JsonElement json;
        String text;
        byte[] bytes = new byte[0];
        final Map<String, List<String>> headers = new HashMap<>();

        static Resp json(int code, JsonElement json) {
            Resp r = new Resp();
            r.code = code;
            r.type = "application/json; charset=utf-8";
            r.json = json;
            return r;
        }

        static Resp html(int code, String html) {
            Resp r = new Resp();
            r.code = code;
            r.type = "text/html; charset=utf-8";
            r.text = html;
            return r;
        }

        static Resp bytes(String type, byte[] data) {
            Resp r = new Resp();
            r.type = type;
            r.bytes = data;
            return r;
        }

        static Resp redirect(String location) {
            Resp r = html(302, "");
            return r.header("Location", location);
        }

        static Resp file(Path file) throws IOException {
            if (file.getFileName().toString().startsWith(".") || !Files.isRegularFile(file)) {
                throw new HttpError(json(404, obj("error", "not_found")));
            }
            String type = Files.probeContentType(file);
            return bytes(type != null ? type : "application/octet-stream", Files.readAllBytes(file));
        }

        Resp header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** Ends a request with the given answer. */
    static final class HttpError extends RuntimeException {
        final Resp resp;

        HttpError(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    /** OAuth2-style error (token endpoint, missing or invalid token). */
    static HttpError oauthError(int code, String error, String description) {
        return new HttpError(Resp.json(code, obj("error", error, "error_description", description)));
    }

    /** The app's status envelope with a code other than 200, at the given HTTP status. */
    static HttpError fail(int httpCode, int code, String message) {
        return new HttpError(Resp.json(httpCode, obj("status", obj("code", code, "message", message))));
    }

    /** A refused call of the app's API: HTTP 200 with the status envelope's code and message. */
    static HttpError fail(int code, String message) {
        return fail(200, code, message);
    }

    /** The status envelope with code 200 and the given members (content, data, metadata...). */
    static Resp ok(Object... members) {
        JsonObject o = obj("status", obj("code", 200, "message", "OK"));
        for (int i = 0; i < members.length; i += 2) {
            o.add((String) members[i], json(members[i + 1]));
        }
        return Resp.json(200, o);
    }

    static JsonObject obj(Object... members) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < members.length; i += 2) {
            o.add((String) members[i], json(members[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) v) {
                a.add(json(o));
            }
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
