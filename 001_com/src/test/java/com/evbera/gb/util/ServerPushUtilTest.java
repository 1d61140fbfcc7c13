/*
 * Starts a local HttpServer that records each request's method, path and body and answers
 * "accepted". It then sends a system message, an object message and a raw JSON string through
 * ServerPushUtil. Each body must be a single push_msg form field whose URL-decoded value holds the
 * JSON.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * ServerPushUtil POSTs push_msg=URL-encoded JSON to http://host/context/push and returns the body.
 */
public class ServerPushUtilTest {

    /** A caller's message object. */
    public static class Notice {
        public String title = "done";
        public int count = 2;
    }

    @Test
    public void pushesPostEncodedJsonAndReturnTheBody() throws Throwable {
        final List<String> bodies = new ArrayList<String>();
        final List<String> paths = new ArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back to build the host string.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "accepted".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String host = "127.0.0.1:" + server.getAddress().getPort();
            ServerPushUtil push = new ServerPushUtil();
            // The text holds "&" and a space, which would split or break the form body unless
            // encoded; the context "gb" becomes the path /gb/push.
            assertEquals("accepted", push.pushSystemMsg(host, "gb", "SCR01", "ready & set", "red", "/next?a=1"));
            assertEquals("accepted", push.pushUserMsgForObj(host, "gb", "SCR02", "NOTICE", new Notice()));
            assertEquals("accepted", push.pushUserMsgForObj(host, "gb", "{\"k\":\"v w\"}", true));

            assertEquals("POST /gb/push", paths.get(0));
            for (String body : bodies) {
                assertTrue(body, body.startsWith("push_msg="));
                // substring(9) drops the nine characters of "push_msg=".
                assertFalse("the value is URL-encoded", body.substring(9).contains(" "));
            }
            String sys = URLDecoder.decode(bodies.get(0).substring(9), "UTF-8");
            assertTrue(sys, sys.contains("\"screen_id\"") && sys.contains("\"SCR01\""));
            assertTrue(sys, sys.contains("\"msg_type\"") && sys.contains("\"SYS_MSG\""));
            assertTrue(sys, sys.contains("\"ready & set\"") && sys.contains("\"/next?a=1\""));
            String user = URLDecoder.decode(bodies.get(1).substring(9), "UTF-8");
            assertTrue(user, user.contains("\"title\"") && user.contains("\"done\"") && user.contains("\"NOTICE\""));
            // With true, the given JSON string is sent as the value itself, so it decodes back
            // unchanged.
            assertEquals("{\"k\":\"v w\"}", URLDecoder.decode(bodies.get(2).substring(9), "UTF-8"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
