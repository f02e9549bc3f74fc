/*
 * Stand-in for the Kakao AdFit SDK's repackaged Volley (com.kakao.adfit.common.volley), which no
 * registry serves under this package: a failed request.
 */
package com.kakao.adfit.common.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }
}
