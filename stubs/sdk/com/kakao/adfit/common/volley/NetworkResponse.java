/*
 * Stand-in for the Kakao AdFit SDK's repackaged Volley (com.kakao.adfit.common.volley), which no
 * registry serves under this package: a response's status, body and headers.
 */
package com.kakao.adfit.common.volley;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
