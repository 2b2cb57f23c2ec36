/*
 * Runs an HTTP server on a free localhost port: /stat posts are parsed as JSON arrays into events,
 * and every other path is a click recorded in clicks with its method, raw query and three headers,
 * then answered with status and body. Tests set status, body and hold between requests, and event
 * polls for stat events that arrive on other threads.
 */
package com.qq.e.comm.plugin.click;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** A local ad and stat server for the tests: it answers clicks as told and keeps what it got. */
class LocalServer {
    final HttpServer server;
    final List<String[]> clicks = new CopyOnWriteArrayList<>();
    final List<JSONObject> events = new CopyOnWriteArrayList<>();
    volatile int status = 200;
    /** The JSON body of a 200, or the location of a 302. */
    volatile String body = "";
    volatile CountDownLatch hold = new CountDownLatch(0);

    LocalServer() throws IOException {
        // Port 0 lets the system choose a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached pool lets stat posts be served while click requests wait on hold.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Headers headers = exchange.getRequestHeaders();
            try {
                if (exchange.getRequestURI().getPath().equals("/stat")) {
                    JSONArray batch = new JSONArray(received);
                    for (int i = 0; i < batch.length(); i++) {
                        events.add(batch.getJSONObject(i));
                    }
                } else {
                    clicks.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                            headers.getFirst("IAS_REQ_TYPE"), headers.getFirst("NET_STRATEGY"), headers.getFirst("X-Feature")});
                    // Blocks this request until the test counts hold down; the default latch has
                    // count 0 and never waits.
                    hold.await();
                }
            } catch (Exception e) {
                // The handler may only throw IOException, so other failures are wrapped.
                throw new IOException(e);
            }
            // Only a 200 carries body; other statuses send no body, -1 meaning none, while
            // Location is always set to body, which a 302 sends the client to.
            byte[] bytes = status == 200 ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Location", body);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** The first event with this id, waiting for it a while; null when none came. */
    JSONObject event(int id) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, returning the first match in arrival
        // order.
        for (int i = 0; i < 100; i++) {
            for (JSONObject event : events) {
                if (event.optInt("id") == id) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
