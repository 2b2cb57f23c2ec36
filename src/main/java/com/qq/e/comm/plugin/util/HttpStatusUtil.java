/*
 * True only for the redirect codes 301, 302, 303, 307 and 308; 300 and 304 are not counted.
 */
package com.qq.e.comm.plugin.util;

public class HttpStatusUtil {

    public static boolean isRedirect(int code) {
        return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
    }
}
