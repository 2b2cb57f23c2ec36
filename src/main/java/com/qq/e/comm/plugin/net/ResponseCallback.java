/*
 * Receives the outcome of an exchange submitted with NetClient's callback variant.
 */
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.net.request.Response;

public interface ResponseCallback {

    void onResponse(Response response);

    void onException(Exception e);

    void onCancel();
}
