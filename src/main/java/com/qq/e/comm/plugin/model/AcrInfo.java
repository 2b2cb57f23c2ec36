/*
 * Immutable wrapper around one ACR id string.
 */
package com.qq.e.comm.plugin.model;

public class AcrInfo {
    private final String id;

    public AcrInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
