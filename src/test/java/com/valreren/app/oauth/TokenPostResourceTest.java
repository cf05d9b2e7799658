/*
 * Exercises Token.postResource and OAuthUtils.getAccessToken against an in-process JDK HttpServer
 * on a free loopback port. Each server path answers with a fixed status and JSON body, and records
 * the last request's Authorization header and body in fields that the tests then check. The paths
 * cover a success envelope, an HTTP 200 answer whose envelope carries code 403, an HTTP 401, and a
 * 400 from the token endpoint. setUp builds the OAuth2Client for that server's address, and
 * tearDown stops the server after each test.
 */
package com.valreren.app.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Token.postResource against a local server: the answer envelope and the HTTP status decide
 * between the body, ApiException and NotAuthorizedException; a refused token request gives
 * RetrieveAccessTokenException.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenPostResourceTest {

    private HttpServer server;
    private OAuth2Client client;
    /**
     * The token both makes the call and is the one sent, so the expected header is Bearer
     * the-token.
     */
    private final Token token = new Token(3600L, "bearer", "refresh", "the-token");
    /**
     * Written by the handler on the server's thread and read by the test once the call has
     * returned.
     */
    private String lastAuthorization;
    private String lastBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        respond("/api/ok", 200, "{\"status\":{\"code\":200,\"message\":\"OK\"},\"content\":[]}");
        respond("/api/refused", 200, "{\"status\":{\"code\":403,\"message\":\"Event closed\"}}");
        respond("/api/expired", 401, "{\"error\":\"invalid_grant\"}");
        respond("/oauth/v2/token", 400, "{\"error\":\"invalid_grant\"}");
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        client = new OAuth2Client("user", "pass", "id", "secret", site, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void respond(String path, int status, String body) {
        server.createContext(path, exchange -> {
            // The header and body of each request overwrite those of the one before, so only the
            // latest call is checked.
            lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            lastBody = read(exchange.getRequestBody());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact length is declared before the body is written; closing the stream ends the
            // exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until end of stream in 1 KB chunks, so bodies of any length are fully read.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private List<NameValuePair> form() {
        List<NameValuePair> pairs = new ArrayList<>();
        // The brackets in this field name are expected to be percent-encoded in the sent body.
        pairs.add(new BasicNameValuePair("attendee[name]", "Ann Lee"));
        return pairs;
    }

    @Test
    public void status200ReturnsTheBodyOfABearerFormPost() {
        String response = token.postResource(client, token, "/api/ok", form());

        assertTrue(response.contains("\"content\":[]"));
        assertEquals("Bearer the-token", lastAuthorization);
        // Form encoding turns [ and ] into %5B and %5D, and the space into a plus.
        assertEquals("attendee%5Bname%5D=Ann+Lee", lastBody);
    }

    @Test
    public void otherStatusCodeIsAnApiExceptionWithTheServerMessage() {
        // The HTTP status is 200 but the envelope says 403: the envelope decides, and its message
        // becomes the exception's message.
        try {
            token.postResource(client, token, "/api/refused", form());
            fail();
        } catch (Exception e) {
            // The exact class is checked, so a subclass would fail here.
            assertEquals(ApiException.class, e.getClass());
            assertEquals("Event closed", e.getMessage());
            assertTrue(((ApiException) e).mustAlertUser());
        }
    }

    @Test
    public void http401IsNotAuthorized() {
        try {
            token.postResource(client, token, "/api/expired", form());
            fail();
        } catch (Exception e) {
            // Any NotAuthorizedException, subclasses included, passes for an HTTP 401.
            assertTrue(e instanceof NotAuthorizedException);
        }
    }

    @Test
    public void refusedTokenRequestIsRetrieveAccessTokenException() {
        try {
            // Uses a wrong password against the site's token endpoint, which answers 400; the
            // recorded body shows the password grant's form fields were sent.
            OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder("user", "wrong", "id", "secret",
                    client.getSite(), null).grantType("password").build());
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof RetrieveAccessTokenException);
            assertTrue(lastBody.contains("grant_type=password") && lastBody.contains("password=wrong"));
        }
    }
}
