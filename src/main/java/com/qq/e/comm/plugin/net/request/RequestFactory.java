/*
 * Creates a POST or a GET Request for a URL.
 */
package com.qq.e.comm.plugin.net.request;

public class RequestFactory {

    public static Request create(String url, boolean post) {
        return new Request(url, post ? "POST" : "GET");
    }
}
