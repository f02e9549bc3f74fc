/*
 * Stand-in for the Kakao AdFit SDK's repackaged Volley (com.kakao.adfit.common.volley), which no
 * registry serves under this package: a parsed result or an error.
 */
package com.kakao.adfit.common.volley;

public class Response<T> {

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }
}
