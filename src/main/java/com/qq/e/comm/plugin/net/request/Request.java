/*
 * Mutable description of one HTTP request, built through RequestFactory and read by
 * NetRequestTask.
 */
package com.qq.e.comm.plugin.net.request;

import com.qq.e.comm.plugin.util.FeatureGate;

import java.util.Map;

/**
 * What NetRequestTask puts on the wire: method, URL, headers, body and options.
 */
public class Request {
    private final String url;
    private final String method;
    /**
     * Redirects are followed unless a caller turns this off.
     */
    private boolean followRedirects = true;
    private boolean callbackMode;
    /**
     * NetRequestTask adds the X-Feature header, built from feature and productCode, only when this
     * is true.
     */
    private boolean featureEnabled;
    private FeatureGate.Feature feature;
    private int productCode;
    private Map<String, String> headers;
    private byte[] body;

    /**
     * Package-private, so code outside this package builds requests through RequestFactory.
     */
    Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setCallbackMode(boolean callbackMode) {
        this.callbackMode = callbackMode;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public FeatureGate.Feature getFeature() {
        return feature;
    }

    public void setFeature(FeatureGate.Feature feature) {
        this.feature = feature;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Keeps the caller's map itself, so later changes to that map show in the request.
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        // NetRequestTask sends the body only for POST; on a GET it is not sent.
        this.body = body;
    }

    @Override
    public String toString() {
        // The body is left out, so log lines show the request without its payload.
        return method + " " + url + " followRedirects=" + followRedirects + " callbackMode=" + callbackMode
                + " headers=" + headers;
    }
}
