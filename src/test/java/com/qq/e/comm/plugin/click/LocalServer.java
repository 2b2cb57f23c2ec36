package com.qq.e.comm.plugin.click;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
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
    volatile String body = "";
    volatile CountDownLatch hold = new CountDownLatch(0);

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/stat")) {
                JSONArray batch = parse(received);
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.optJSONObject(i));
                }
            } else {
                Headers headers = exchange.getRequestHeaders();
                clicks.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                        headers.getFirst("IAS_REQ_TYPE"), headers.getFirst("NET_STRATEGY"), headers.getFirst("X-Feature")});
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (status == 302) {
                exchange.getResponseHeaders().set("Location", body);
                bytes = new byte[0];
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** The first event with this id, waiting for it a while; null when none came. */
    JSONObject event(int id) throws InterruptedException {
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

    private static JSONArray parse(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
