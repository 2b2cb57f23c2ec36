/*
 * Performs one HTTP exchange with HttpURLConnection and wraps the answer in a Response. Every
 * request setting is applied before the body is written or the status is read, because the
 * connection rejects changes once it has connected. Reading the status in Response's constructor
 * is what sends a GET.
 */
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.net.request.Request;
import com.qq.e.comm.plugin.net.request.Response;
import com.qq.e.comm.plugin.util.SdkLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * One HTTP exchange: the request's method, headers, feature tag, body and redirect option.
 */
public class NetRequestTask implements Callable<Response> {
    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    public enum Type {
        CLICK, STAT
    }

    private final Request request;
    private final Type type;

    NetRequestTask(Request request, Type type) {
        this.request = request;
        this.type = type;
    }

    @Override
    public Response call() throws IOException {
        SdkLog.log("net", type + " " + request);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(request.getMethod());
        // With redirects off, a 3xx answer comes back as it is, and its headers can be read
        // through Response.getHeader.
        connection.setInstanceFollowRedirects(request.isFollowRedirects());
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (request.isFeatureEnabled()) {
            // The value is the feature's string form, a semicolon and the product code, so it ends
            // in ";3" for code 3.
            connection.setRequestProperty("X-Feature", request.getFeature() + ";" + request.getProductCode());
        }
        if ("POST".equals(request.getMethod())) {
            connection.setDoOutput(true);
            // The stream is closed before the status is read; a POST without a body sends an empty
            // one.
            try (OutputStream out = connection.getOutputStream()) {
                if (request.getBody() != null) {
                    out.write(request.getBody());
                }
            }
        }
        // The constructor reads the status code, so an IOException from it propagates to the
        // caller.
        return new Response(connection);
    }
}
