/*
 * Wraps an HttpURLConnection whose status is read at once and whose body and headers are read on
 * demand.
 */
package com.qq.e.comm.plugin.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An answer over an open HttpURLConnection; close releases it.
 */
public class Response {
    private final HttpURLConnection connection;
    private final int statusCode;

    public Response(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // Reading the code performs the exchange, so construction blocks and can throw
        // IOException.
        this.statusCode = connection.getResponseCode();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    public String getBodyAsString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For an error status, HttpURLConnection's getInputStream throws IOException instead of
        // giving the error body.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Decodes the body as UTF-8 only after the stream has been read to the end.
        return out.toString("UTF-8");
    }

    public void close() throws IOException {
        connection.disconnect();
    }
}
